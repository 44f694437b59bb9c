package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class SimpleConfigChooser implements EglConfigChooser {
    private static int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Asks for at least 4 bits each of red, green and blue and an ES 2.0 renderable type.
     * findMatch then narrows the result.
     */
    private static int[] configSpec = new int[]{12324, 4, 12323, 4, 12322, 4, 12352, EGL_OPENGL_ES2_BIT, 12344};
    private int[] attribValue = new int[1];
    private int redSize = 5;
    private int greenSize = 6;
    private int blueSize = 5;
    private int alphaSize = 0;
    private int depthSize = 16;
    private int stencilSize = 0;

    public SimpleConfigChooser(int i, int i2, int i3, int i4, int i5, int i6) {
    }

    private int getAttrib(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig, int i, int i2) {
        return egl10.eglGetConfigAttrib(eGLDisplay, eGLConfig, i, this.attribValue) ? this.attribValue[0] : 0;
    }

    /**
     * Returns the first config with exactly 5/6/5 red/green/blue, zero alpha and a depth of at
     * least 16. Returns null if there is none, with no exception.
     */
    private EGLConfig findMatch(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr) {
        for (EGLConfig eGLConfig : eGLConfigArr) {
            int attrib = getAttrib(egl10, eGLDisplay, eGLConfig, 12325, 0);
            int attrib2 = getAttrib(egl10, eGLDisplay, eGLConfig, 12326, 0);
            if (attrib >= this.depthSize && attrib2 >= this.stencilSize) {
                int attrib3 = getAttrib(egl10, eGLDisplay, eGLConfig, 12324, 0);
                attrib = getAttrib(egl10, eGLDisplay, eGLConfig, 12323, 0);
                attrib2 = getAttrib(egl10, eGLDisplay, eGLConfig, 12322, 0);
                if (getAttrib(egl10, eGLDisplay, eGLConfig, 12321, 0) == this.alphaSize && attrib3 == this.redSize && attrib == this.greenSize && attrib2 == this.blueSize) {
                    return eGLConfig;
                }
            }
        }
        return null;
    }

    @Override
    public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
        int[] iArr = new int[1];
        egl10.eglChooseConfig(eGLDisplay, configSpec, null, 0, iArr);
        int i = iArr[0];
        // Zero matches throw, but a null from findMatch is passed back to the caller.
        if (i <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] eGLConfigArr = new EGLConfig[i];
        egl10.eglChooseConfig(eGLDisplay, configSpec, eGLConfigArr, i, iArr);
        return findMatch(egl10, eGLDisplay, eGLConfigArr);
    }
}
