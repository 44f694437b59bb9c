/*
 * Shows the splash layout and starts a SplashDelayThread, handing it this activity.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.app.Activity;
import android.os.Bundle;

public class SplashScreen extends Activity
{
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.water_splash);
    SplashDelayThread splash = new SplashDelayThread(this);
    splash.start();
  }
}
