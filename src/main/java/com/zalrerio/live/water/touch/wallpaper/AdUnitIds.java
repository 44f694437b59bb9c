/*
 * Holds the one ad unit id that the interstitials in LiveActivityHome and RateDialog are set to.
 */
package com.zalrerio.live.water.touch.wallpaper;

public class AdUnitIds {
	public static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; 
}
