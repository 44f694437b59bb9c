package com.zalrerio.live.water.touch.wallpaper.render;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

public class GLES20Wallpaper extends LiveWallpaperService {
    private static String logTag = "LiveGLES20Wallpaper";

    /**
     * Logs each pending EGL error in hex until eglGetError reports success, which leaves the error
     * state clear.
     */
    static void checkEglError(String str, EGL10 egl) {
        while (true) {
            int eglGetError = egl.eglGetError();
            if (eglGetError != EGL10.EGL_SUCCESS) {
                Log.e(logTag, String.format("%s: EGL error: 0x%x", new Object[]{str, Integer.valueOf(eglGetError)}));
            } else {
                return;
            }
        }
    }
}
