/*
 * Wraps window surface creation and destruction for EglHelper. Any Throwable from creation, like a
 * null result, leads to another try, and interrupts during the nap are swallowed, so
 * createWindowSurface returns only with a non-null surface. That surface can still be
 * EGL_NO_SURFACE, which EglHelper rejects.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates and destroys EGL window surfaces; creation is retried
 * every 10 ms until a surface is returned.
 */
class EglWindowSurfaceFactory {
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
        EGLSurface result = null;
        while (result == null) {
            try {
                // A null attribute list asks for default surface attributes.
                result = egl.eglCreateWindowSurface(display, config, window, null);
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (Throwable th) {
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e2) {
                    }
                }
            }
        }
        return result;
    }

    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
