/*
 * Live wallpaper service; each engine request returns a new GlEngine bound to this service.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.service.wallpaper.WallpaperService;

public class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {

		return new GlEngine(this);
	}

	
}
