/*
 * Wallpaper service that builds a new WaterWallpaperEngine on each request, and all of them share
 * one Water simulation and one TextureCache. It also owns exactly one background, one quality and
 * one ripple update object, so the renderer's queue can tell a repeated change from a new one. The
 * static instance lets code that holds no reference to the service read the current configuration.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;

import com.zenlera.realwater.Water;
import com.zalrerio.live.water.touch.wallpaper.render.GLES20Wallpaper;
import com.zalrerio.live.water.touch.wallpaper.render.SimpleConfigChooser;
import com.zalrerio.live.water.touch.wallpaper.render.TextureCache;

import java.io.File;

public class LiveWallpaperService extends GLES20Wallpaper {

	private static LiveWallpaperService instance = null;

	TextureCache textureCache = null;
	
	private boolean initialized = false;
    
    private Water water = null;
    
    private volatile WaterWallpaperEngine engine = null;

    static final SimpleConfigChooser DEFAULT_CONFIG =
        new SimpleConfigChooser(5, 6, 5, 0, 16, 0);

    public static Configuration getConfiguration() {
        // Returns null before any service has been constructed; WaterRenderer then treats the
        // screen as portrait.
        return instance != null ? instance.getResources().getConfiguration() : null;
    }


	public LiveWallpaperService() {
		super();
		this.water = new Water();
		this.backgroundListener = new BackgroundCallback(this);
		this.qualityListener = new QualityCallback(this);
		this.ripplesListener = new RipplesCallback(this);
		instance = this;
	}

	static boolean isBuiltInBackground(String path) {
		// Checks by substring against the comma-separated list: "leaves" matches, while a file
		// path does not unless it appears inside the list.
		return "pebbles,leaves,env,tiles,shells,starfish,coral_reef_1,anemone,shell_b,flowers".indexOf(path) != -1;
	}

	public final WaterWallpaperEngine getEngine() {
		return this.engine;
	}

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		// The cache and the background check are set up once per service, and later engines reuse
		// them.
		if (!this.initialized)
		{
			this.textureCache = new TextureCache(getApplicationContext());
			this.initialized = true;
			
			// A custom background whose file is missing is handled on a separate thread
			SharedPreferences p = getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
			String bgImage = p.getString("settings_bg_image", "leaves");
			if(!isBuiltInBackground(bgImage) && !new File(bgImage).exists())
			{
				Thread t = new Thread(new BackgroundChangeTask(this, bgImage));
				t.start(); 
			}
		}
		this.engine = new WaterWallpaperEngine(this, this.water, this.textureCache);
		return this.engine;
	}

	BackgroundCallback backgroundListener;
	
	QualityCallback qualityListener;
	
	RipplesCallback ripplesListener;
}
