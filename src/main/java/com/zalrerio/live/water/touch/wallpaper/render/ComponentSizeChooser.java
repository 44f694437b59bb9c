package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentSizeChooser extends BaseConfigChooser {
    private int[] attribValue = new int[1];
    protected int redSize = 4;
    protected int greenSize = 4;
    protected int blueSize = 4;
    private int alphaSize = 0;
    private int minDepth;
    private int minStencil;

    public ComponentSizeChooser(int i, int i2, int i3, int i4, int i5, int i6) {
        // The spec asks EGL for at least i, i2, i3 and i4 bits of red, green, blue and alpha, a
        // depth of at least i5 and a stencil of at least i6. These are also the filter's targets
        // and minimums.
        super(new int[]{12324, i, 12323, i2, 12322, i3, 12321, i4, 12325, i5, 12326, i6, 12344});
        this.redSize = i;
        this.greenSize = i2;
        this.blueSize = i3;
        this.alphaSize = i4;
        this.minDepth = i5;
        this.minStencil = i6;
    }

    private int getAttrib(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig, int i, int i2) {
        // A failed query reads as 0, so such a config fails any positive depth minimum.
        return egl10.eglGetConfigAttrib(eGLDisplay, eGLConfig, i, this.attribValue) ? this.attribValue[0] : 0;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay) {
        return super.chooseConfig(egl10, eGLDisplay);
    }

    @Override
    public final EGLConfig filterConfigs(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr) {
        // 1000 is a starting score above any real distance. On a tie the earlier config is kept.
        int i = 1000;
        EGLConfig eGLConfig = null;
        for (EGLConfig eGLConfig2 : eGLConfigArr) {
            int attrib = getAttrib(egl10, eGLDisplay, eGLConfig2, 12325, 0);
            int attrib2 = getAttrib(egl10, eGLDisplay, eGLConfig2, 12326, 0);
            if (attrib >= this.minDepth && attrib2 >= this.minStencil) {
                // Distance is the sum of the RGBA differences from the targets. With targets
                // 5/6/5/0, an 8/8/8/8 config scores 3+2+3+8 = 16. The result is null if no config
                // meets the depth and stencil minimums.
                int attrib3 = (Math.abs(getAttrib(egl10, eGLDisplay, eGLConfig2, 12324, 0) - this.redSize) + Math.abs(getAttrib(egl10, eGLDisplay, eGLConfig2, 12323, 0) - this.greenSize)) + Math.abs(getAttrib(egl10, eGLDisplay, eGLConfig2, 12322, 0) - this.blueSize);
                attrib = Math.abs(getAttrib(egl10, eGLDisplay, eGLConfig2, 12321, 0) - this.alphaSize) + attrib3;
                if (attrib < i) {
                    i = attrib;
                } else {
                    eGLConfig2 = eGLConfig;
                }
            } else {
                eGLConfig2 = eGLConfig;
            }
            eGLConfig = eGLConfig2;
        }
        return eGLConfig;
    }
}
