/*
 * Selects an OpenGL ES 2 renderable EGL config that matches 5-6-5 color with no alpha exactly,
 * with at least 16 bits of depth and any stencil. chooseConfig counts and then fetches configs
 * with at least 4 bits per color channel and the ES2 renderable type, and findMatch returns the
 * first exact match in EGL's order. Unlike BaseConfigChooser, it returns null instead of throwing
 * when nothing matches.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class SimpleConfigChooser implements EglConfigChooser {
    /**
     * Placed under EGL_RENDERABLE_TYPE so only configs that can render OpenGL ES 2 are returned.
     */
    private static int EGL_OPENGL_ES2_BIT = 4;
    private static int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
    /**
     * One scratch slot reused by every query, so an instance should not be used from two threads
     * at once.
     */
    private int[] attribValue = new int[1];
    /**
     * The match targets come from these initializers and are left unchanged by the constructor.
     */
    private int redSize = 5;
    private int greenSize = 6;
    private int blueSize = 5;
    private int alphaSize = 0;
    private int depthSize = 16;
    private int stencilSize = 0;

    public SimpleConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }

    private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        return egl.eglGetConfigAttrib(display, config, attribute, this.attribValue) ? this.attribValue[0] : defaultValue;
    }

    /**
     * Example: a 5/6/5/0 config with 24 depth bits is returned, while an 8/8/8/8 one fails the
     * exact color test and is skipped.
     */
    private EGLConfig findMatch(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int depth = getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int stencil = getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if (depth >= this.depthSize && stencil >= this.stencilSize) {
                int red = getAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int green = getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int blue = getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                if (getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0) == this.alphaSize && red == this.redSize && green == this.greenSize && blue == this.blueSize) {
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        // A null array with size 0 makes EGL fill in only the count.
        egl.eglChooseConfig(display, configSpec, null, 0, numConfig);
        int numConfigs = numConfig[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig);
        return findMatch(egl, display, configs);
    }
}
