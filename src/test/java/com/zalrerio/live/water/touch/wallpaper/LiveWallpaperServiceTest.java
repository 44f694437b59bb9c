/*
 * Runs the wallpaper service's engine on a GL test runner and checks its behaviour through the
 * lines it logs under the tag "live": textures loaded, water initialised, ripples added, settings
 * changes applied and threads stopped. start() takes the engine through create, surface creation,
 * a size change and becoming visible, in the order the system calls them. stop() destroys the
 * engine after each test so its threads end. The png() and logged() helpers are shared with the
 * other tests.
 */
package com.zalrerio.live.water.touch.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.gpu.GlTestRunner;

@RunWith(GlTestRunner.class)
public class LiveWallpaperServiceTest {
    private WaterWallpaperEngine engine;

    private void start() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        engine = (WaterWallpaperEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // The 480x800 size given here is what the "init 480x800" log lines match.
        engine.onSurfaceChanged(holder, 4, 480, 800);
        engine.onVisibilityChanged(true);
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
    }

    /** Waits up to 10 s for a log line of the tag that matches the pattern. */
    static boolean logged(String tag, String regex) throws InterruptedException {
        // 200 tries 50 ms apart make the 10 s limit, since the lines may be logged later from
        // other threads.
        for (int i = 0; i < 200; i++) {
            // The log list is copied on each pass so that entries added meanwhile do not disturb
            // the loop.
            for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogs())) {
                if (item.tag.equals(tag) && item.msg.matches(regex)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static File png(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Only the size matters to the tests; the pixels are left as the new image gives them.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static boolean threadAlive(Class<?> type) {
        // Searches every thread in the JVM for a live one of the given class.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> type.isInstance(t) && t.isAlive());
    }

    @After
    public void stop() {
        // Null when a test has already destroyed the engine itself, so it is not destroyed twice.
        if (engine != null) {
            engine.onDestroy();
        }
    }

    @Test
    public void startsWithTheLeavesAndEnvTexturesAndInitialisesTheWater() throws Exception {
        start();
        // With default settings the 64x64 texture is loaded; the texture and cubemap handles only
        // need to be nonzero.
        assertTrue(logged("live", "initOpenGLResources texture=[1-9]\\d* 64x64 cubemap=[1-9]\\d*"));
        assertTrue(logged("live", "init 480x800 portrait=true"));
    }

    @Test
    public void touchBecomesAMirroredRipple() throws Exception {
        start();
        assertTrue(logged("live", "init 480x800.*"));
        // A touch at x 120, y 400 on the 480x800 surface, with event time 1234.
        engine.onTouchEvent(MotionEvent.obtain(0, 1234, MotionEvent.ACTION_DOWN, 120, 400, 0));
        // x is mirrored: 120 / 480 = 0.25 becomes 1 − 0.25 = 0.750, while y is 400 / 800 = 0.500.
        assertTrue(logged("live", "addRipple 0.750 0.500 time=1234"));
    }

    @Test
    public void settingChangesReachTheRunningWater() throws Exception {
        start();
        assertTrue(logged("live", "init 480x800.*"));
        // Each write below must reach the running engine, which shows it with its own log line.
        settings().edit().putInt("settings_quality", 1).commit();
        assertTrue(logged("live", "changeGridSize 1296"));
        settings().edit().putBoolean("settings_auto_ripples", false).commit();
        assertTrue(logged("live", "setAutoRipples false"));
        // A named built-in background reloads the texture at that image's own size, 32x32 here.
        settings().edit().putString("settings_bg_image", "pebbles").commit();
        assertTrue(logged("live", "initOpenGLResources texture=[1-9]\\d* 32x32 cubemap=[1-9]\\d*"));
        // the screen here is 320x470: a 200x100 picture is cropped to its centred 68x100
        settings().edit().putString("settings_bg_image", png("custom.png", 200, 100).getPath()).commit();
        assertTrue(logged("live", "initOpenGLResources texture=[1-9]\\d* 68x100 cubemap=[1-9]\\d*"));
    }

    @Test
    public void hidingStopsTheSimulationAndShowingStartsItAgain() throws Exception {
        start();
        assertTrue(logged("live", "init 480x800.*"));
        // Hiding must end the simulation thread at once, since this is checked without waiting.
        engine.onVisibilityChanged(false);
        assertFalse(threadAlive(SimulationThread.class));
        // Cleared so that anything logged after hiding would show, including a reaction to the
        // quality change below.
        ShadowLog.clear();
        settings().edit().putInt("settings_quality", 1).commit();
        Thread.sleep(300);
        assertTrue(ShadowLog.getLogsForTag("live").isEmpty());

        // Showing again resets the simulation, initialises again at the same size and applies the
        // quality stored while hidden.
        engine.onVisibilityChanged(true);
        assertTrue(logged("live", "resetSimulation"));
        assertTrue(logged("live", "init 480x800 portrait=true"));
        assertTrue(logged("live", "changeGridSize 1296"));
        assertTrue(threadAlive(SimulationThread.class));

        // Destroying the engine must end both the GL thread and the simulation thread; the field
        // is cleared so stop() does not destroy it again.
        engine.onDestroy();
        engine = null;
        assertFalse(threadAlive(com.zalrerio.live.water.touch.wallpaper.render.GLThread.class));
        assertFalse(threadAlive(SimulationThread.class));
    }

    @Test
    public void customBackgroundIsAppliedOnceItsFileAppears() throws Exception {
        File later = new File(RuntimeEnvironment.getApplication().getFilesDir(), "later.png");
        // The path is stored before the file exists, so the engine first falls back to the 64x64
        // texture and must pick the file up once it appears.
        settings().edit().putString("settings_bg_image", later.getPath()).commit();
        start();
        assertTrue(logged("live", "initOpenGLResources texture=[1-9]\\d* 64x64 cubemap=[1-9]\\d*"));
        png("later.png", 100, 400);
        // The 100x400 picture keeps its full width for the 320x470 aspect: 100 × 470 / 320 is
        // about 147 rows, and the expected height is the even 148.
        assertTrue(logged("live", "initOpenGLResources texture=[1-9]\\d* 100x148 cubemap=[1-9]\\d*"));
    }
}
