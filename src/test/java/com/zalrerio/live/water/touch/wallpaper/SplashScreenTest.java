package com.zalrerio.live.water.touch.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.gpu.GlTestRunner;

@RunWith(GlTestRunner.class)
public class SplashScreenTest {
    @Test
    public void launcherShowsSplashThenHomeAfterThreeSeconds() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View content = splash.findViewById(android.R.id.content);
        assertTrue(content.isShown());
        Thread.sleep(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(LiveActivityHome.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LiveActivityHome home = Robolectric.buildActivity(LiveActivityHome.class, started).setup().get();
        for (int id : new int[] {R.id.gallerybtn, R.id.camera, R.id.autodrops, R.id.exit, R.id.tike, R.id.adView}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals("Gallery", ((TextView) ((android.view.ViewGroup) home.findViewById(R.id.gallerybtn)).getChildAt(0)).getText().toString());
    }
}
