package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface for customizing the eglCreateContext and eglDestroyContext calls.
 * <p>
 * This interface must be implemented by clients wishing to call
 * {@link GlEngine#setContextFactory(EglContextFactory)}
 */
public interface EglContextFactory {
    /**
     * EglHelper treats a null or EGL_NO_CONTEXT result as failure and throws.
     */
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

    /**
     * EglHelper.finish calls this before terminating the display.
     */
    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
