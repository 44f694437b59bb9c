/*
 * Part of the GPU stand-in (there is no GPU or EGL here): replaces EGLImpl's natives with one
 * display, one context and window surfaces that always succeed, and a few configs that
 * eglChooseConfig filters by the requested minimum sizes and renderable type.
 */
package stubs.gpu;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGLImpl {
    /** The attributes of a config, in the order of each row of {@link #configs}. */
    private static final int[] ATTRIBUTES = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE,
            EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE,
            EGL10.EGL_RENDERABLE_TYPE};
    private static final int ES2_BIT = 4;
    private static final int[][] DEFAULT_CONFIGS = {
            {8, 8, 8, 8, 24, 8, ES2_BIT},
            {5, 6, 5, 0, 0, 0, ES2_BIT},
            {5, 6, 5, 0, 16, 0, ES2_BIT},
    };

    /** The configs on offer; a test may offer others, then reset. A config's id is its index plus one. */
    public static int[][] configs = DEFAULT_CONFIGS;

    public static void reset() {
        configs = DEFAULT_CONFIGS;
    }

    private static boolean matches(int[] config, int[] spec) {
        for (int i = 0; i + 1 < spec.length && spec[i] != EGL10.EGL_NONE; i += 2) {
            int a = attributeIndex(spec[i]);
            // Attributes outside ATTRIBUTES are ignored and matches keep table order, whereas real
            // EGL applies every attribute and sorts its matches; for example, a spec asking red 5
            // and depth 16 yields ids 1 and 3.
            if (a == ATTRIBUTES.length - 1 ? (config[a] & spec[i + 1]) != spec[i + 1]
                    : a >= 0 && config[a] < spec[i + 1]) {
                return false;
            }
        }
        return true;
    }

    private static int attributeIndex(int attribute) {
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            if (ATTRIBUTES[i] == attribute) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected long _eglGetDisplay(Object nativeDisplay) {
        return 1;
    }

    @Implementation
    protected boolean eglInitialize(EGLDisplay display, int[] version) {
        return true;
    }

    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < configs.length; i++) {
            if (matches(configs[i], spec)) {
                found.add(i + 1);
            }
        }
        count[0] = out == null ? found.size() : Math.min(size, found.size());
        for (int i = 0; out != null && i < count[0]; i++) {
            out[i] = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                    "com.google.android.gles_jni.EGLConfigImpl").asSubclass(EGLConfig.class),
                    ClassParameter.from(long.class, (long) found.get(i)));
        }
        return true;
    }

    @Implementation
    protected boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        long id = ReflectionHelpers.<Long>callInstanceMethod(config, "get");
        int a = attributeIndex(attribute);
        // Gives false for attributes outside ATTRIBUTES, which real EGL answers.
        if (a < 0 || id < 1 || id > configs.length) {
            return false;
        }
        value[0] = configs[(int) id - 1][a];
        return true;
    }

    @Implementation
    protected long _eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        return 1;
    }

    @Implementation
    protected long _eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        return 1;
    }

    @Implementation
    protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    @Implementation
    protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Implementation
    protected int eglGetError() {
        // Always EGL_SUCCESS, even after a false from eglGetConfigAttrib, where EGL would record
        // an error.
        return EGL10.EGL_SUCCESS;
    }
}
