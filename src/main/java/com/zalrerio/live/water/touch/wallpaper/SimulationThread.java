/*
 * Background thread that advances the water simulation one step at a time and paces itself with a
 * frame limiter that starts at 30 steps per second. The loop checks a volatile flag, so a
 * requestStop call from another thread ends it after the current step and wait; the caller then
 * joins it.
 */
package com.zalrerio.live.water.touch.wallpaper;

import com.zenlera.realwater.Water;
import com.zalrerio.live.water.touch.wallpaper.render.FpsLimiter;

final class SimulationThread extends Thread
{

    private final Water water;

    private final FpsLimiter frameLimiter;

    private volatile boolean stopped = false;

    public SimulationThread(final Water water)
    {
        this.water = water;
        this.frameLimiter = new FpsLimiter(30);
    }

    public final void requestStop()
    {
        this.stopped = true;
    }

    public final void setFps(int fps)
    {
        this.frameLimiter.setTargetFps(fps);
    }

    @Override
    public final void run()
    {
        while (!this.stopped)
        {
            water.nextStep();
            this.frameLimiter.waitForFrame();
        }
    }
}
