/*
 * A queued update that hands the path in backgroundPath to the renderer. The field is read when
 * the update is applied, not when it is queued.
 */
package com.zalrerio.live.water.touch.wallpaper;

class BackgroundCallback
        implements RendererUpdate
{

    String backgroundPath;

    final LiveWallpaperService service;

    BackgroundCallback(LiveWallpaperService liveWallpaperService) {
        super();
        service = liveWallpaperService;
    }


    @Override
    public final void apply(final WaterRenderer renderer)
    {
             renderer.setBackground(backgroundPath);
    }
}
