package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Two-pass selection: count the matching configs, fetch them, then let the subclass pick one.
 */
abstract class BaseConfigChooser implements EglConfigChooser {
    private int[] configSpec;

    public BaseConfigChooser(int[] iArr) {
        this.configSpec = iArr;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
        int[] iArr = new int[1];
        egl10.eglChooseConfig(eGLDisplay, this.configSpec, null, 0, iArr);
        int i = iArr[0];
        // Zero matches, or a null pick from filterConfigs, throws IllegalArgumentException instead
        // of returning null.
        if (i <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] eGLConfigArr = new EGLConfig[i];
        egl10.eglChooseConfig(eGLDisplay, this.configSpec, eGLConfigArr, i, iArr);
        EGLConfig filterConfigs = filterConfigs(egl10, eGLDisplay, eGLConfigArr);
        if (filterConfigs != null) {
            return filterConfigs;
        }
        throw new IllegalArgumentException("No config chosen");
    }

    abstract EGLConfig filterConfigs(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr);
}
