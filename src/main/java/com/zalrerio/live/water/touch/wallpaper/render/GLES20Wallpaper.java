/*
 * Provides the static EGL error check used around context creation: it reads eglGetError
 * repeatedly, logging each non-success code in hex, until EGL_SUCCESS comes back and the error
 * state is empty.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

public class GLES20Wallpaper extends LiveWallpaperService {
    private static String logTag = "LiveGLES20Wallpaper";

    static void checkEglError(String prompt, EGL10 egl) {
        while (true) {
            int error = egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS) {
                Log.e(logTag, String.format("%s: EGL error: 0x%x", prompt, error));
            } else {
                return;
            }
        }
    }
}
