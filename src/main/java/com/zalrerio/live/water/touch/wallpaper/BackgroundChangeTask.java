/*
 * Waits for an image file at a given path to appear, then hands it to the wallpaper engine as the
 * new background. It checks at most four times, after sleeps of 2, 4, 8 and 16 seconds, and stops
 * at the first check that finds a regular file.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.util.Log;

import java.io.File;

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
        int delaySeconds = 2;
        for (int trial = 0; trial < 4; trial++) {
            Log.d("Trial no: ", "" + trial);
            try {
                Thread.sleep(delaySeconds * 1000);
                // The doubling sits after the sleep, so an interrupted sleep leaves the next delay
                // unchanged.
                delaySeconds <<= 1;
            } catch (InterruptedException e) {
            }
            File file = new File(this.path);
            if (file.exists() && file.isFile()) {
                WaterWallpaperEngine engine = this.service.getEngine();
                if (engine != null) {
                    Log.d("Sending change bg command to renderer with path: ", "" + this.path);
                    engine.setBackground(this.path);
                }
                // A found file ends the task even when the engine is null, so no later check runs.
                return;
            }
        }
    }
}
