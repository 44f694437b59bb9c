/*
 * Creates and destroys EGL contexts for the GL thread, sending the value 2 for the client version
 * key in the attribute list, and logs any pending EGL errors before and after creation.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An EGL context factory that creates OpenGL ES 2.0 contexts.
 *
 */
public class DefaultContextFactory implements EglContextFactory {
    private static int contextClientVersion = 0x3098;

    @Override
    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Draining errors first means the check after creation reports only what eglCreateContext
        // raised.
        GLES20Wallpaper.checkEglError("Before eglCreateContext", egl);
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                new int[]{contextClientVersion, 2, EGL10.EGL_NONE});
        GLES20Wallpaper.checkEglError("After eglCreateContext", egl);
        // A failed creation is returned as is; EglHelper rejects null and EGL_NO_CONTEXT.
        return context;
    }

    @Override
    public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
