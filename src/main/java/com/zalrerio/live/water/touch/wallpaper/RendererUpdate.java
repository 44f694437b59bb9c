/*
 * One deferred state change that WaterRenderer runs on itself while drawing a frame.
 */
package com.zalrerio.live.water.touch.wallpaper;

public interface RendererUpdate
{
    void apply(final WaterRenderer renderer);
}
