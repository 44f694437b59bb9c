/*
 * Picks the EGL config whose color sizes are nearest to requested targets among configs that meet
 * the depth and stencil minimums. The base class supplies every config matching the spec;
 * filterConfigs scores each by the summed absolute difference in red, green, blue and alpha bits
 * and keeps the lowest.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentSizeChooser extends BaseConfigChooser {
    /**
     * One scratch slot reused by every attribute query, so one instance should not be queried from
     * two threads at once.
     */
    private int[] attribValue = new int[1];
    /**
     * Protected so a subclass can move the color targets after construction while the EGL spec
     * keeps the values passed to super.
     */
    protected int redSize = 4;
    protected int greenSize = 4;
    protected int blueSize = 4;
    private int alphaSize = 0;
    private int minDepth;
    private int minStencil;

    public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        // The spec asks EGL for at least these bits of red, green, blue and alpha, and at least
        // this depth and stencil. These are also the filter's targets and minimums.
        super(new int[]{EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE, stencilSize, EGL10.EGL_NONE});
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.minDepth = depthSize;
        this.minStencil = stencilSize;
    }

    private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        // A failed query reads as the default, 0 here, so such a config fails any positive depth
        // minimum.
        return egl.eglGetConfigAttrib(display, config, attribute, this.attribValue) ? this.attribValue[0] : defaultValue;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        return super.chooseConfig(egl, display);
    }

    @Override
    public final EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        // Any config scoring under 1000 can win, and on a tie the first one seen stays. Example:
        // targets 5/6/5/0 score an 8/8/8/8 config 3+2+3+8=16 and a 5/6/5/0 config 0, so the latter
        // is kept.
        int closestDistance = 1000;
        EGLConfig closestConfig = null;
        for (EGLConfig config : configs) {
            int depth = getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int stencil = getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            // Depth and stencil act only as floors; extra bits there never change the score.
            if (depth >= this.minDepth && stencil >= this.minStencil) {
                int distance = Math.abs(getAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0) - this.redSize)
                        + Math.abs(getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0) - this.greenSize)
                        + Math.abs(getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0) - this.blueSize)
                        + Math.abs(getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0) - this.alphaSize);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestConfig = config;
                }
            }
        }
        // Null when no config meets the minimums, which chooseConfig turns into an exception.
        return closestConfig;
    }
}
