/*
 * A queued update that passes the quality level in its field to the renderer; the field is read
 * when the update is applied on a drawn frame.
 */
package com.zalrerio.live.water.touch.wallpaper;

class QualityCallback
        implements RendererUpdate {
    int quality;

    final LiveWallpaperService service;

    QualityCallback(LiveWallpaperService liveWallpaperService) {
        super();
        service = liveWallpaperService;
    }

    @Override
    public final void apply(final WaterRenderer renderer) {
        renderer.setQuality(quality);
    }
}
