/*
 * Opens the system image picker over external media when the preference is tapped, so the pick
 * comes back to the preferences screen under request code 3; returning true marks the click as
 * handled.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;

class PickImageClickListener implements Preference.OnPreferenceClickListener {
    final livewallPrefrences preferences;

    PickImageClickListener(livewallPrefrences prefrences) {
        this.preferences = prefrences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.preferences.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
        return true;
    }
}
