/*
 * Chooses an EGL config in two passes: it first asks EGL only for the number of configs that match
 * the spec, then fetches that many and hands them to the subclass filter. An empty match and a
 * filter that returns null both end in IllegalArgumentException, so a caller gets either a config
 * or an exception.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EglConfigChooser {
    private int[] configSpec;

    public BaseConfigChooser(int[] configSpec) {
        this.configSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        // A null array with size 0 makes EGL fill in only the count.
        egl.eglChooseConfig(display, this.configSpec, null, 0, numConfig);
        int numConfigs = numConfig[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, numConfig);
        EGLConfig config = filterConfigs(egl, display, configs);
        if (config != null) {
            return config;
        }
        throw new IllegalArgumentException("No config chosen");
    }

    abstract EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
