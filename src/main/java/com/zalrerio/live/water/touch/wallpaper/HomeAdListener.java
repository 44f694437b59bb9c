/*
 * Listens to the home screen's interstitial and asks the activity to load the next ad once the
 * user closes one.
 */
package com.zalrerio.live.water.touch.wallpaper;

import com.google.android.gms.ads.AdListener;

class HomeAdListener extends AdListener {

    final LiveActivityHome home;

    HomeAdListener(LiveActivityHome liveactivityhome) {
        super();
        home = liveactivityhome;
    }

    @Override
    public void onAdClosed() {
        home.requestAdRequest();
    }
}
