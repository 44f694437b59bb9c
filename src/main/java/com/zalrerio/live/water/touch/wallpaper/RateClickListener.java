/*
 * Click handler for the rate button: it opens the Play Store page for this app's package name
 * through a view intent and then finishes the home activity.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
    final RateDialog dialog;
    RateClickListener(RateDialog ratedialog) {
        super();
        dialog = ratedialog;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                + dialog.activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        dialog.activity.startActivity(goToMarket);
        dialog.activity.finish();

    }
}
