/*
 * Paces a render loop: the loop calls waitForFrame before each frame, and it sleeps until one
 * frame interval at the current rate has passed since the last frame. setTargetFps lowers the rate
 * at once but raises it linearly over rampDurationMs, and each waitForFrame call advances that
 * ramp.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

public final class FpsLimiter {
    private volatile int currentFps;
    private long transitionStart;
    private int fpsFrom;
    private int targetFps;
    private long rampDurationMs = 2000L;
    private volatile long lastFrameMs;
    private boolean lowPower = false;

    public FpsLimiter(int fps) {
        this.currentFps = fps;
        this.targetFps = this.currentFps;
    }

    public final void enableLowPower() {
        this.lowPower = true;
    }

    /**
     * Also restarts the frame clock, so the next wait is counted from this call.
     */
    public final synchronized void setTargetFps(int fps) {
        long now = System.currentTimeMillis();
        if (fps != this.currentFps) {
            if (fps < this.currentFps) {
                this.currentFps = fps;
                this.targetFps = this.currentFps;
            } else {
                this.fpsFrom = this.targetFps;
                this.targetFps = fps;
                this.transitionStart = now;
            }
        }

        this.lastFrameMs = now;
    }

    public final boolean waitForFrame() {
        int msPerFrame;
        // ramp the frame rate linearly towards the target
        if (this.currentFps < this.targetFps) {
            // Example: when ramping from 30 to 60 and 1000 ms into the 2000 ms ramp,
            // 1000/2000*30+0.5 truncates to 15, so the rate becomes 45. Past 2000 ms the fraction
            // stays at 1.
            int increase = (int)((float)Math.min(this.rampDurationMs, System.currentTimeMillis() - this.transitionStart) / (float) this.rampDurationMs * (float)(this.targetFps - this.fpsFrom) + 0.5F);
            this.currentFps = this.fpsFrom + increase;
        }

        long now = System.currentTimeMillis();
        long elapsed = now - this.lastFrameMs;
        if (this.currentFps > 0) {
            // Integer division: 60 fps gives 16 ms. A rate of 0 or less falls back to one frame
            // per second.
            msPerFrame = 1000 / this.currentFps;
        } else {
            msPerFrame = 1000;
        }

        if (elapsed < (long)msPerFrame) {
            long sleepMs = (long)msPerFrame - elapsed;
            boolean updateLastFrame = true;
            // In low-power mode a wait of 20 ms or more becomes a 10 ms nap that returns false and
            // leaves the frame clock alone. The caller therefore keeps calling until the interval
            // is used up.
            if (this.lowPower && sleepMs >= 20L) {
                updateLastFrame = false;
                sleepMs = 10L;
            }

            if (sleepMs > 3L) {
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    ;
                }
            } else {
                Thread.yield();
            }

            if (updateLastFrame) {
                this.lastFrameMs = System.currentTimeMillis();
            }
            return updateLastFrame;
        } else {
            this.lastFrameMs = now;
            return true;
        }
    }
}
