/*
 * Launches the splash activity and checks that it starts the home screen no sooner than three
 * seconds after it was created, and then finishes. It also checks that the home screen built from
 * that intent shows its buttons, tick and ad view.
 */
package com.zalrerio.live.water.touch.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // Taken before setup(), so the measured delay covers the whole life of the splash.
        long created = System.currentTimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View content = splash.findViewById(android.R.id.content);
        assertTrue(content.isShown());

        // The time is read after each look, so however long setup() took, the home screen may
        // only be seen 3 s or more after the splash was created.
        Intent started = null;
        long seen = 0;
        // Polls every 20 ms for up to 30 s.
        for (int i = 0; i < 1500 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(splash).getNextStartedActivity();
            seen = System.currentTimeMillis() - created;
        }
        assertNotNull(started);
        assertTrue(seen >= 3000);
        assertEquals(LiveActivityHome.class.getName(), started.getComponent().getClassName());
        // the splash finishes just after it starts the home screen
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());

        LiveActivityHome home = Robolectric.buildActivity(LiveActivityHome.class, started).setup().get();
        // isShown() only holds if the view and all its parents are visible.
        for (int id : new int[] {R.id.gallerybtn, R.id.camera, R.id.autodrops, R.id.exit, R.id.tike, R.id.adView}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The gallery button is a group whose first child is its label.
        assertEquals("Gallery", ((TextView) ((android.view.ViewGroup) home.findViewById(R.id.gallerybtn)).getChildAt(0)).getText().toString());
    }
}
