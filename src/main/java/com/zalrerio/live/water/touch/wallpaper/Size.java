package com.zalrerio.live.water.touch.wallpaper;

final class Size {
    public final int width;
    public final int height;
    /**
     * Always equals height, fixed at construction.
     */
    public final int heightAlias;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
        this.heightAlias = this.height;
    }
}
