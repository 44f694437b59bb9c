/*
 * Holds a grid size and a frame rate in final fields set once in the constructor, so an instance
 * never changes.
 */
package com.zalrerio.live.water.touch.wallpaper;

final class Size {
    public final int gridSize;
    public final int fps;
    /**
     * Always equals fps, fixed at construction.
     */
    public final int renderFps;

    public Size(int gridSize, int fps) {
        this.gridSize = gridSize;
        this.fps = fps;
        this.renderFps = this.fps;
    }
}
