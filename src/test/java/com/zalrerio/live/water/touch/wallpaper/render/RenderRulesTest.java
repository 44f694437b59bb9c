/*
 * Tests the rendering classes one by one on a GL test runner with stubbed EGL. It covers the
 * config choosers against a fixed set of offered configs, the frame rate limiter's timing, how
 * quality levels map to grid sizes, how textures are cropped to the requested aspect, and how the
 * GL thread draws and releases EGL. Tests that replace ShadowEGLImpl.configs rely on the @After
 * reset to restore the default offer for the next test.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.zalrerio.live.water.touch.wallpaper.LiveWallpaperServiceTest;
import com.zalrerio.live.water.touch.wallpaper.WaterRenderer;
import com.zenlera.realwater.Water;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.gpu.GlTestRunner;
import stubs.gpu.ShadowEGLImpl;

@RunWith(GlTestRunner.class)
public class RenderRulesTest {
    /**
     * The EGL object and display come from the stub, so chooseConfig only sees the configs the
     * stub offers.
     */
    private final EGL10 egl = (EGL10) EGLContext.getEGL();
    private final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

    @After
    public void offerTheDefaultConfigs() {
        ShadowEGLImpl.reset();
    }

    /**
     * Formats a config as red/green/blue/alpha/depth, for example 5/6/5/0/16; stencil is left out.
     */
    private String sizes(EGLConfig config) {
        int[] value = new int[1];
        StringBuilder out = new StringBuilder();
        for (int attribute : new int[] {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE}) {
            egl.eglGetConfigAttrib(display, config, attribute, value);
            out.append(value[0]).append(attribute == EGL10.EGL_DEPTH_SIZE ? "" : "/");
        }
        return out.toString();
    }

    private void assertNoConfigMatches(EglConfigChooser chooser) {
        try {
            // Reaching fail() means a config came back; only the exception with this message
            // counts as no match.
            chooser.chooseConfig(egl, display);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("No configs match configSpec", e.getMessage());
        }
    }

    @Test
    public void configChoosersPickTheClosestOrExactConfigAndRefuseWhenNoneMatches() {
        // offered: 8/8/8/8 depth 24, 5/6/5/0 depth 0, 5/6/5/0 depth 16
        assertEquals("5/6/5/0/16", sizes(new SimpleConfigChooser(5, 6, 5, 0, 16, 0).chooseConfig(egl, display)));
        // Rgb565ConfigChooser(true) ends on the same 5/6/5/0/16 config.
        assertEquals("5/6/5/0/16", sizes(new Rgb565ConfigChooser(true).chooseConfig(egl, display)));
        // No offered config has a 32-bit depth, so this chooser throws rather than returning null.
        assertNoConfigMatches(new ComponentSizeChooser(4, 4, 4, 0, 32, 0));
        // the requested alpha and stencil leave only the 8/8/8/8 config
        assertEquals("8/8/8/8/24", sizes(new ComponentSizeChooser(8, 8, 8, 8, 16, 8).chooseConfig(egl, display)));

        ShadowEGLImpl.configs = new int[][] {{8, 8, 8, 8, 24, 8, 4}};
        // With only the 8/8/8/8 depth 24 config offered, the simple chooser returns null instead
        // of throwing, while the RGB565 chooser still accepts it.
        assertNull(new SimpleConfigChooser(5, 6, 5, 0, 16, 0).chooseConfig(egl, display));
        assertEquals("8/8/8/8/24", sizes(new Rgb565ConfigChooser(true).chooseConfig(egl, display)));

        ShadowEGLImpl.configs = new int[][] {{5, 6, 5, 0, 16, 0, 1}};
        // With this single offer the simple chooser ends in the no-match exception, unlike the
        // null it gave for the previous offer.
        assertNoConfigMatches(new SimpleConfigChooser(5, 6, 5, 0, 16, 0));
    }

    /** The time from before the new rate is set to the end of the next frame; a busy machine only lengthens it. */
    private static long timeOneFrame(FpsLimiter limiter, int fps) {
        long start = System.currentTimeMillis();
        limiter.setTargetFps(fps);
        limiter.waitForFrame();
        return System.currentTimeMillis() - start;
    }

    @Test
    public void fpsLimiterLowersAtOnceAndRampsUpOverTwoSeconds() throws Exception {
        FpsLimiter limiter = new FpsLimiter(30);
        // Lowering to 5 fps already governs the next frame: 1000 / 5 = 200 ms, and 150 leaves room
        // for timer slack.
        assertTrue(timeOneFrame(limiter, 5) >= 150);
        // Raising to 50 fps does not take effect at once; the next frame still takes at least 150
        // ms while the rate ramps up.
        assertTrue(timeOneFrame(limiter, 50) >= 150);
        // Two seconds let the ramp finish, and one frame is waited out before the measured ones.
        Thread.sleep(2000);
        limiter.waitForFrame();
        // at 50 fps a frame takes 20 ms, and at 10 fps or less 100 ms or more; a busy machine
        // lengthens some frames, so it looks for one short frame among many
        long frame = Long.MAX_VALUE;
        for (int i = 0; i < 50 && frame >= 100; i++) {
            long start = System.currentTimeMillis();
            limiter.waitForFrame();
            frame = System.currentTimeMillis() - start;
        }
        assertTrue(frame < 100);
    }

    @Test
    public void qualityOutOfRangeTakesTheMiddleLevel() {
        // The constructor itself logs a grid size, so one construction and three calls give four
        // lines.
        WaterRenderer renderer = new WaterRenderer(new Water(), null, "leaves", 0, null);
        renderer.setQuality(1);
        renderer.setQuality(4);
        renderer.setQuality(3);
        List<String> grids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("live")) {
            grids.add(item.msg);
        }
        // Quality 0 from the constructor and quality 4 are out of range and both give the middle
        // grid of 1600; levels 1 and 3 give 1296 and 2116.
        assertEquals(List.of("changeGridSize 1600", "changeGridSize 1296", "changeGridSize 1600", "changeGridSize 2116"), grids);
    }

    private static TextureEntry upload(TextureCache cache, int width, int height, int reqWidth, int reqHeight) throws Exception {
        // Named by its size, so each upload writes its own file.
        File file = LiveWallpaperServiceTest.png(width + "x" + height + ".png", width, height);
        cache.loadTexture("custom", file.getPath(), reqWidth, reqHeight);
        // A nonzero handle shows the upload succeeded.
        assertTrue(cache.getTextureHandle("custom") != 0);
        return cache.getEntry("custom");
    }

    private static String crop(TextureEntry entry) {
        // The cropped bitmap is read from the entry's private source field; its shadow records the
        // x and y of the region it was cut from.
        Bitmap bitmap = ReflectionHelpers.getField(ReflectionHelpers.getField(entry, "source"), "bitmap");
        return entry.getWidth() + "x" + entry.getHeight() + " at " + shadowOf(bitmap).getCreatedFromX() + "," + shadowOf(bitmap).getCreatedFromY();
    }

    @Test
    public void texturesAreCroppedToTheEvenRequestedAspectAroundTheCentre() throws Exception {
        TextureCache cache = new TextureCache(RuntimeEnvironment.getApplication());
        // 201x49 is asked for as 202x50: the full width, 25 rows, one more to stay even
        assertEquals("100x26 at 0,37", crop(upload(cache, 100, 100, 201, 49)));
        // a narrower aspect keeps the full height, less one row to stay even
        assertEquals("68x100 at 66,0", crop(upload(cache, 201, 101, 321, 471)));

        // An unknown name gives handle 0 rather than an exception, while the built-in tiles
        // texture loads by name.
        assertEquals(0, cache.getTextureHandle("nosuch"));
        assertTrue(cache.getTextureHandle("tiles") != 0);
        assertEquals(36, cache.getEntry("tiles").getWidth());
    }

    @Test
    public void glThreadDrawsAtTheSetFrameRateAndLetsGoOfEglWhilePaused() throws Exception {
        AtomicInteger frames = new AtomicInteger();
        // A proxy renderer that only counts onDrawFrame calls and returns null from every method,
        // so no real drawing is needed.
        TouchRenderer renderer = (TouchRenderer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TouchRenderer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onDrawFrame")) {
                        frames.incrementAndGet();
                    }
                    return null;
                });
        GLThread thread = new GLThread(renderer, new Rgb565ConfigChooser(true), new DefaultContextFactory(), new EglWindowSurfaceFactory(), null);
        // A fresh engine's surface holder gives the thread a surface without running the engine
        // itself.
        thread.setSurface(Robolectric.setupService(LiveWallpaperService.class).onCreateEngine().getSurfaceHolder());
        thread.setSize(480, 800);
        thread.setFrameRate(5);
        thread.start();
        long start = System.currentTimeMillis();
        // Waits for the first frame, so the rate is measured while the thread is drawing and not
        // during start-up.
        int first = framesAfter(frames, 0);
        Thread.sleep(1000);
        // frames at 5 fps stand 200 ms apart, however long the wait took
        assertTrue(frames.get() - first <= (System.currentTimeMillis() - start) / 200 + 2);

        thread.onPause();
        // After the pause, eglOwner must become null within 10 s, which shows the thread let go of
        // EGL.
        for (int i = 0; i < 200 && thread.eglOwner != null; i++) {
            Thread.sleep(50);
        }
        assertNull(thread.eglOwner);
        thread.onResume();
        // Resuming must bring frames back before the thread is asked to exit and is waited for.
        framesAfter(frames, frames.get());
        thread.requestExitAndWait();
    }

    /** Waits up to 10 s for a frame after the given count, and returns the new count. */
    private static int framesAfter(AtomicInteger frames, int count) throws InterruptedException {
        for (int i = 0; i < 200 && frames.get() == count; i++) {
            Thread.sleep(50);
        }
        assertTrue(frames.get() > count);
        return frames.get();
    }

    @Test
    public void anEngineWithoutARendererTakesTheSurfaceCallbacks() {
        // The engine is never given a renderer, and each surface callback must still return
        // without throwing.
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 4, 480, 800);
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
    }

    @Test
    public void renderModeIsZeroOrOne() {
        // No renderer or factories are needed just to set the mode.
        GLThread thread = new GLThread(null, null, null, null, null);
        thread.setRenderMode(0);
        // Values just outside the allowed range on both sides must each throw with the message
        // "renderMode".
        for (int mode : new int[] {-1, 2}) {
            try {
                thread.setRenderMode(mode);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("renderMode", e.getMessage());
            }
        }
    }
}
