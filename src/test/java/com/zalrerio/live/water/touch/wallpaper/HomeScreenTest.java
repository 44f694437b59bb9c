/*
 * Drives the home activity on a GL test runner and checks its flows. A gallery pick or a camera
 * photo goes to the cropper, the crop's file path is stored in the shared settings, and the live
 * wallpaper chooser opens. A failed crop shows an error toast, the auto drops tick mirrors its
 * stored flag, refused permissions name what was refused, and exit or back shows the rate dialog.
 * The helpers must run in the order the screen starts activities, because each one takes the next
 * started intent from the activity's shadow queue.
 */
package com.zalrerio.live.water.touch.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.gpu.GlTestRunner;

@RunWith(GlTestRunner.class)
public class HomeScreenTest {
    /**
     * Must match, word for word, the toast the home screen shows when a cropped image cannot be
     * read.
     */
    private static final String LOAD_ERROR = "Error in loading image please try again!";

    /**
     * Opens the preferences file the home screen writes, by the same name the other tests use, so
     * the stored image path and auto drops flag can be read back.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
    }

    private static LiveActivityHome home() {
        // Each call builds a fresh activity taken through create, start and resume, with its own
        // empty queue of started activities.
        return Robolectric.buildActivity(LiveActivityHome.class).setup().get();
    }

    /** Plays the picker or camera: answers the activity started for the request with the image. */
    private static void answer(LiveActivityHome home, String action, int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Fails if the next queued start has any other action or request code, which holds the
        // steps to the screen's own order.
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Runs the cropper the home screen started, hands its result back, and returns the chooser. */
    private static Intent cropAndSet(LiveActivityHome home) {
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The cropper's request code is checked as a bare number; the cropper then really runs on
        // the started intent, and its own result code and intent are handed back.
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // After a crop comes back, the home screen is expected to start the chooser with a plain
        // start, not for a result.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertWallpaperSetFromCrop(Intent chooser) {
        // The stored path must name a real file under the app's cache directory, so the crop was
        // written there and the picked file's own path was not kept.
        String stored = settings().getString("settings_bg_image", null);
        assertTrue(new File(stored).isFile());
        assertTrue(stored.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
        // The chooser must name this app's wallpaper service as the live wallpaper component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void galleryPickIsCroppedStoredAndOpensTheWallpaperChooser() throws Exception {
        LiveActivityHome home = home();
        home.findViewById(R.id.gallerybtn).performClick();
        // The gallery button asks for storage read access, but the picker starts without the grant
        // being fed back, unlike the camera.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // A 40x30 PNG written to the app's files directory by the wallpaper test's helper.
        File picked = LiveWallpaperServiceTest.png("picked.png", 40, 30);
        // Answers the pick request, code 3, with the file's URI as the result data.
        answer(home, Intent.ACTION_PICK, 3, new Intent().setData(Uri.fromFile(picked)));
        assertWallpaperSetFromCrop(cropAndSet(home));
    }

    /** Taps the camera button and grants the camera, which then starts and writes its photo. */
    private static void shoot(LiveActivityHome home, Intent data) throws Exception {
        home.findViewById(R.id.camera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // the camera waits for the grant
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            // Drains every start queued so far and fails on any capture, so the capture can only
            // come from the grant below.
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        }
        // Grants the camera through request code 2, the code the refusal test also uses for the
        // camera.
        home.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Peeks rather than takes, so answer() still finds the capture intent; its output URI is
        // where the photo is written, as a camera app would write it.
        Uri output = shadowOf(home).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            Files.copy(LiveWallpaperServiceTest.png("shot.png", 40, 30).toPath(), out);
        }
        // The result data is chosen by the caller: either empty or holding its own image URI.
        answer(home, MediaStore.ACTION_IMAGE_CAPTURE, 4, data);
    }

    @Test
    public void cameraPhotoIsCroppedAndStoredFromItsOutputOrTheUriItGives() throws Exception {
        LiveActivityHome home = home();
        // An empty result leaves only the output URI the home screen gave the camera as the
        // photo's source.
        shoot(home, new Intent());
        assertWallpaperSetFromCrop(cropAndSet(home));

        // A second shot on the same activity returns its own file URI in the result data; this
        // path must also end in a stored crop and the chooser.
        shoot(home, new Intent().setData(Uri.fromFile(LiveWallpaperServiceTest.png("given.png", 40, 30))));
        assertWallpaperSetFromCrop(cropAndSet(home));
    }

    @Test
    public void unreadableCropShowsTheErrorAndStoresNothing() {
        LiveActivityHome home = home();
        home.findViewById(R.id.gallerybtn).performClick();
        // The missing file still reaches the cropper, which reports success; the failure only
        // shows when the home screen reads the crop it got back.
        answer(home, Intent.ACTION_PICK, 3, new Intent().setData(Uri.fromFile(new File("/no/such.png"))));
        cropAndSet(home);
        assertEquals(LOAD_ERROR, ShadowToast.getTextOfLatestToast());
        // A failed crop must leave the stored background at its default value.
        assertEquals("leaves", settings().getString("settings_bg_image", null));
    }

    @Test
    public void autoDropsTickFollowsTheStoredSetting() {
        // Written before the activity is built, so the tick's first state comes from the stored
        // value.
        settings().edit().putBoolean("settings_auto_ripples", false).commit();
        LiveActivityHome home = home();
        View tick = home.findViewById(R.id.tike);
        assertEquals(View.GONE, tick.getVisibility());
        // Each tap flips both the tick and the stored flag; the reads use the opposite default, so
        // they only pass if the value was really written.
        home.findViewById(R.id.autodrops).performClick();
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertTrue(settings().getBoolean("settings_auto_ripples", false));
        home.findViewById(R.id.autodrops).performClick();
        assertEquals(View.GONE, tick.getVisibility());
        assertFalse(settings().getBoolean("settings_auto_ripples", true));
    }

    @Test
    public void refusedPermissionsSayWhatWasRefused() {
        LiveActivityHome home = home();
        // One denial array serves both requests; the toasts show that code 1 is the storage
        // request and code 2 the camera request.
        int[] denied = {PackageManager.PERMISSION_DENIED};
        home.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, denied);
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA}, denied);
        assertEquals("Permission denied to use your camera", ShadowToast.getTextOfLatestToast());
    }

    private static RateDialog exitDialog(LiveActivityHome home, boolean back) {
        // Read by reflection before the tap, so the same ad object is checked after the exit path
        // has run.
        InterstitialAd interstitial = ReflectionHelpers.getField(home, "interstitial");
        if (back) {
            home.onBackPressed();
        } else {
            home.findViewById(R.id.exit).performClick();
        }
        // shown and closed, the interstitial has loaded the next one
        assertTrue(interstitial.isLoaded());
        // ShadowDialog keeps the most recently shown dialog, which must be the home screen's
        // RateDialog.
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitAndBackShowTheRateDialogWhoseButtonsCancelExitOrRate() {
        LiveActivityHome home = home();
        RateDialog dialog = exitDialog(home, false);
        // The dialog's three static typefaces must be loaded by the time it shows.
        assertTrue(RateDialog.headerFont != null && RateDialog.buttonFont != null && RateDialog.contentFont != null);
        dialog.findViewById(R.id.btCancle).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog but leaves the activity running.
        assertFalse(home.isFinishing());

        // Back on the same activity shows a new dialog, and its exit button finishes the activity.
        exitDialog(home, true).findViewById(R.id.btExit).performClick();
        assertTrue(home.isFinishing());

        // A fresh activity, since the previous one is already finishing.
        home = home();
        exitDialog(home, true).findViewById(R.id.btRate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the app's store page with a view intent and also finishes the activity.
        assertEquals("https://play.google.com/store/apps/details?id=com.zenlera.realwater", store.getDataString());
        assertTrue(home.isFinishing());
    }
}
