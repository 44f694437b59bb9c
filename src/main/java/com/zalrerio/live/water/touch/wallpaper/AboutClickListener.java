/*
 * Shows an about dialog, titled with the app name and holding the about text, when its preference
 * is tapped; the settings activity it holds is the dialog's context.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.app.AlertDialog;
import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener {
    final livewallPrefrences preferences;

    AboutClickListener(livewallPrefrences prefrences) {
        this.preferences = prefrences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(this.preferences)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
