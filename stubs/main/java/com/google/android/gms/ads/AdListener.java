/*
 * Stand-in for the ad service's listener (the ad SDK is not served here): only the callback the
 * app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
