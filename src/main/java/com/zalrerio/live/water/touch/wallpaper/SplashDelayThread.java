package com.zalrerio.live.water.touch.wallpaper;

import android.content.Intent;

/**
 * Thread that is used by @SplashScreen which waits
 * for 3 seconds to load @LiveActivityHome Screen.
 */
class SplashDelayThread extends Thread {
    final SplashScreen screen;

    SplashDelayThread(SplashScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void run() {
        try {
            // Sleeps off the UI thread. Finishing the splash after starting the home screen keeps
            // the splash out of the back stack.
            sleep(3000);
            // A splash that the user has left with back is finishing, and opens nothing.
            if (screen.isFinishing()) {
                return;
            }
            Intent intent = new Intent(screen, LiveActivityHome.class);
            screen.startActivity(intent);
            screen.finish();
        }
        catch (Exception e) {
        }
    }
}
