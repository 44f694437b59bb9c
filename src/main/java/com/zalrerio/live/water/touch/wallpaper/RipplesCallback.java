/*
 * A queued update that turns automatic ripples on or off in the renderer from its flag, which
 * starts false and is read when the update is applied.
 */
package com.zalrerio.live.water.touch.wallpaper;

class RipplesCallback implements RendererUpdate {

    final LiveWallpaperService service;

	boolean ripplesEnabled;

    RipplesCallback(LiveWallpaperService liveWallpaperService) {
        super();
        service = liveWallpaperService;
        ripplesEnabled = false;
    }

    @Override
    public final void apply(final WaterRenderer renderer)
    {
        renderer.setAutoRipples(ripplesEnabled);
    }
}
