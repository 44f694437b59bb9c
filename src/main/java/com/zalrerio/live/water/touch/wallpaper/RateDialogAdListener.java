/*
 * Reloads the rate dialog's interstitial after each ad is closed, so another ad starts loading
 * once one is dismissed.
 */
package com.zalrerio.live.water.touch.wallpaper;

import com.google.android.gms.ads.AdListener;

class RateDialogAdListener extends AdListener {

    final RateDialog dialog;

    RateDialogAdListener(RateDialog ratedialog) {
        super();
        dialog = ratedialog;
    }

	@Override
    public void onAdClosed() {
        dialog.requestAd();
    }
}
