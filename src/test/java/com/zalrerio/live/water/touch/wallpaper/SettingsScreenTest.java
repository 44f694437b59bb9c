/*
 * Opens the settings activity and checks that each preference stores its value under its key in
 * the shared settings file. The quality slider stores only on OK, the auto ripples switch and
 * background list store on tap, and the custom image pick stores the media file's path. The about
 * row shows its dialog. tap() finds a preference's row in the list adapter and clicks it, then
 * idles the main looper so the dialogs and stores it triggers are done before the test looks.
 */
package com.zalrerio.live.water.touch.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.gpu.GlTestRunner;

@RunWith(GlTestRunner.class)
public class SettingsScreenTest {
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
    }

    private static livewallPrefrences screen() {
        return Robolectric.buildActivity(livewallPrefrences.class).setup().get();
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(livewallPrefrences screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the Preference object itself, so the key must be one the screen
            // really declares.
            if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
                // No view is passed; the list's click goes to the preference at that position.
                list.performItemClick(null, i, i);
            }
        }
        // Runs the main looper's pending work, so a dialog or store caused by the click has
        // happened before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void qualitySliderStoresItsValueOnOkOnly() {
        livewallPrefrences screen = screen();
        Preference quality = screen.findPreference("settings_quality");
        tap(screen, "settings_quality");
        // The dialog belongs to the DialogPreference and only exists once the tap has opened it.
        AlertDialog dialog = (AlertDialog) ((DialogPreference) quality).getDialog();
        // The slider's labels show 1 to 3 and start at 2, the value used while nothing is stored.
        assertEquals("1", text(dialog, R.id.min_value));
        assertEquals("3", text(dialog, R.id.max_value));
        assertEquals("2", text(dialog, R.id.current_value));
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(2);
        // Progress 2 shows as 3, so the label is the progress plus one.
        assertEquals("3", text(dialog, R.id.current_value));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only OK writes the level, and the summary is updated to name it.
        assertEquals(3, settings().getInt("settings_quality", 0));
        assertEquals("Quality level: 3", quality.getSummary().toString());

        tap(screen, "settings_quality");
        dialog = (AlertDialog) ((DialogPreference) quality).getDialog();
        // Reopening starts from the stored 3; moving to the lowest position and then cancelling
        // must keep it.
        assertEquals("3", text(dialog, R.id.current_value));
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, settings().getInt("settings_quality", 0));
    }

    @Test
    public void autoRipplesAndBackgroundListStoreTheirKeys() {
        livewallPrefrences screen = screen();
        tap(screen, "settings_auto_ripples");
        // Tapping the switch stores false, so auto ripples were on before the tap.
        assertEquals(false, settings().getBoolean("settings_auto_ripples", true));
        tap(screen, "settings_bg_image");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The first entry of the background list stores the value "pebbles".
        assertEquals("pebbles", settings().getString("settings_bg_image", null));
    }

    @Test
    public void customImageStoresThePickedMediaPathAndAnUnreadablePickChangesNothing() {
        livewallPrefrences screen = screen();
        tap(screen, "settings_custom_image");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick targets the external images collection with request code 3.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(3, pick.requestCode);

        // A media URI with no row behind it: the result is dropped and the default background
        // stays.
        Uri unknown = Uri.parse("content://media/external/images/media/8");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(unknown));
        assertEquals("leaves", settings().getString("settings_bg_image", null));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "sea.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row gives a URI whose DATA column holds a file path, which is read back here
        // to compare with what the screen stores.
        Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        String path;
        try (Cursor row = screen.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        tap(screen, "settings_custom_image");
        pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A non-empty path keeps the check from passing on two empty values.
        assertTrue(path.length() > 0);
        assertEquals(path, settings().getString("settings_bg_image", null));
    }

    @Test
    public void aboutShowsItsDialog() {
        livewallPrefrences screen = screen();
        tap(screen, "settings_about");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The message must be the app's about text, as AboutClickListener sets it.
        assertEquals(screen.getString(R.string.about_text), shadowOf(about).getMessage().toString());
    }
}
