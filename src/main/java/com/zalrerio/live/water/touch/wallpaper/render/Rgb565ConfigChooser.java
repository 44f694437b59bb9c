/*
 * Asks EGL for at least 4 bits per color channel, 16 bits of depth and no alpha or stencil
 * minimum, then moves the inherited targets so the nearest-match filter prefers a 5-6-5 color
 * layout.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class Rgb565ConfigChooser extends ComponentSizeChooser {
    public Rgb565ConfigChooser(boolean withDepthBuffer) {
        super(4, 4, 4, 0, 16, 0);
        this.redSize = 5;
        this.greenSize = 6;
        this.blueSize = 5;
    }

    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        return super.chooseConfig(egl, display);
    }
}
