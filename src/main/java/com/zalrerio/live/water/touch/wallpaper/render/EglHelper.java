/*
 * Owns one EGL display, config, context and window surface for the GL thread. initialize obtains
 * the display and, only while they are unset, chooses a config and creates a context; createGL
 * then makes a window surface for the holder and binds it with that context; swapBuffers presents
 * each frame; releaseSurface drops only the surface; finish destroys the context and terminates
 * the display. The expected order is initialize, createGL, draws with swaps, then releaseSurface
 * and finish on the way down.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

final class EglHelper {
    EGLConfig eglConfig;
    private EglConfigChooser configChooser;
    private EglContextFactory contextFactory;
    private EglWindowSurfaceFactory surfaceFactory;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EGLDisplay eglDisplay;
    private EGL10 egl;
    private GlProvider glWrapper;

    public EglHelper(EglConfigChooser configChooser, EglContextFactory contextFactory, EglWindowSurfaceFactory surfaceFactory, GlProvider glWrapper) {
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    public final GL createGL(SurfaceHolder holder) {
        // An existing surface is unbound and destroyed first, so a resize or a new holder does not
        // leave the old surface alive.
        if (!(this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE)) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.surfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
        }
        this.eglSurface = this.surfaceFactory.createWindowSurface(this.egl, this.eglDisplay, this.eglConfig, holder);
        if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed");
        } else if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed.");
        } else {
            GL gl = this.eglContext.getGL();
            // When a GL provider was given, its GL is returned instead of the context's own.
            return this.glWrapper != null ? this.glWrapper.getGL() : gl;
        }
    }

    public final void initialize() {
        // Each step runs only while its field is unset, so a later call reuses the display, config
        // and context that survive releaseSurface.
        if (this.egl == null) {
            this.egl = (EGL10) EGLContext.getEGL();
        }
        if (this.eglDisplay == null) {
            this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        }
        if (this.eglConfig == null) {
            // The two slots receive the EGL major and minor version, which are not used.
            this.egl.eglInitialize(this.eglDisplay, new int[2]);
            this.eglConfig = this.configChooser.chooseConfig(this.egl, this.eglDisplay);
        }
        if (this.eglContext == null) {
            this.eglContext = this.contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
            if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("createContext failed");
            }
        }
        // Forgetting the surface makes the next createGL only create one, without trying to
        // destroy an old one.
        this.eglSurface = null;
    }

    public final boolean swapBuffers() {
        boolean swapped;
        try {
            this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
            swapped = true;
        } catch (IllegalArgumentException e) {
            swapped = false;
        }
        // Returns false when the swap throws or the error is EGL_CONTEXT_LOST. Reading the error
        // also clears it.
        return swapped && this.egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
    }

    public final void releaseSurface() {
        // Unbinding before destroying keeps the surface from being destroyed while current; the
        // null check makes a second call do nothing.
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.surfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
            this.eglSurface = null;
        }
    }

    /**
     * GLThread releases the surface through releaseEgl before calling this, so the context and
     * display are torn down after it.
     */
    public final void finish() {
        if (this.eglContext != null) {
            this.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglDisplay != null) {
            this.egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
    }
}
