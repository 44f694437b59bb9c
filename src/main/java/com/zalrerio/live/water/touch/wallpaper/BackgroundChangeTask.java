package com.zalrerio.live.water.touch.wallpaper;

import android.util.Log;

import java.io.File;

/**
 * Waits for a background image file to appear, then passes its path to the current engine. It
 * gives up silently after four checks.
 */
class BackgroundChangeTask implements Runnable {
    final LiveWallpaperService service;
    private volatile boolean cancelled;
    private final String path;

    public BackgroundChangeTask(LiveWallpaperService liveWallpaperService, String path) {
        this.service = liveWallpaperService;
        this.cancelled = false;
        this.path = path;
    }

    @Override
    public final void run() {
        // Sleeps grow 2, 4, 8 and 16 s before checks one to four, so the last check comes about 30
        // s after the start.
        int i = 2;
        for (int i2 = 0; i2 < 4; i2++) {
            Log.d("Trial no: ", "" + i2);
            try {
                Thread.sleep((long) (i * 1000));
                i <<= 1;
            } catch (InterruptedException e) {
            }
            File file = new File(this.path);
            if ((file.exists() && file.isFile() ? Integer.valueOf(1) : null) != null) {
                WaterWallpaperEngine engine = this.service.getEngine();
                if (engine != null) {
                    Log.d("Sending change bg command to renderer with path: ", "" + this.path);
                    engine.setBackground(this.path);
                    return;
                }
                return;
            }
        }
    }
}
