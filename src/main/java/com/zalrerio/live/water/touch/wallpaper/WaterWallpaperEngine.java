/*
 * Drives a GL wallpaper engine whose renderer draws water, and keeps it in step with the
 * "real_water_settings" preferences. The constructor reads the screen size, fills in preference
 * defaults, resolves the saved background, and builds the renderer with the saved quality and
 * auto-ripple flag before attaching it in continuous mode. Later preference changes become
 * renderer updates: the new value is written onto one of the service's shared listener objects and
 * that object is queued on the renderer. Custom image paths are loaded into the service's texture
 * cache under one fixed key, while names the service counts as built in pass straight through.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zenlera.realwater.Water;
import com.zalrerio.live.water.touch.wallpaper.render.DefaultContextFactory;
import com.zalrerio.live.water.touch.wallpaper.render.GlEngine;
import com.zalrerio.live.water.touch.wallpaper.render.TextureCache;

class WaterWallpaperEngine extends GlEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
    private WaterRenderer renderer;
    final LiveWallpaperService wallpaperService;
    private SharedPreferences prefs;
    /**
     * Captured once from the default display at construction and not refreshed, so
     * resolveBackground sizes custom textures from these values.
     */
    private int screenWidth;
    private int screenHeight;

    public WaterWallpaperEngine(LiveWallpaperService liveWallpaperService, Water water, TextureCache textureCache) {
        super(liveWallpaperService);
        this.wallpaperService = liveWallpaperService;
        Display display = ((WindowManager) liveWallpaperService.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        this.prefs = liveWallpaperService.getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
        // Writes the defaults from the preference XML into the same file before the reads below;
        // with readAgain false, defaults already applied are not written again.
        PreferenceManager.setDefaultValues(liveWallpaperService.getApplicationContext(), "real_water_settings", Context.MODE_PRIVATE, R.xml.prefrences, false);
        // From here on, edits to these keys arrive in onSharedPreferenceChanged; onDestroy removes
        // the registration.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        String background = resolveBackground(this.prefs.getString("settings_bg_image", "leaves"));
        Log.d("Initial bg texture id: ", "" + background);
        int quality = this.prefs.getInt("settings_quality", 0);
        setContextFactory(new DefaultContextFactory());
        setConfigChooser(LiveWallpaperService.DEFAULT_CONFIG);
        this.renderer = new WaterRenderer(water, textureCache, background, quality, this);
        this.renderer.setAutoRipples(this.prefs.getBoolean("settings_auto_ripples", false));
        setRenderer(this.renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Null or empty input becomes "leaves", a built-in name comes back unchanged, and anything
     * else is treated as a file path. Example: "/sdcard/a.jpg" is loaded into the texture cache
     * sized to the screen and the method returns "__custom_image", so the renderer only ever sees
     * a texture key.
     */
    private String resolveBackground(String background) {
        if (background == null || background.length() == 0) {
            background = "leaves";
        } else if (!LiveWallpaperService.isBuiltInBackground(background)) {
            Log.d("Adding custom bg: " + background + " screen w: ", this.screenWidth + " screen h: " + this.screenHeight);
            Configuration configuration = LiveWallpaperService.getConfiguration();
            // A null configuration counts as portrait. In landscape the captured screen size is
            // swapped, so 480x800 requests an 800x480 texture.
            boolean portrait = configuration == null || configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
            this.wallpaperService.textureCache.loadTexture("__custom_image", background,
                    portrait ? this.screenWidth : this.screenHeight, portrait ? this.screenHeight : this.screenWidth);
            background = "__custom_image";
        }
        return background;
    }

    /**
     * The path is resolved on the calling thread, so any texture load happens there before the
     * update is queued. The service's background listener is one shared object, so a path written
     * later replaces an earlier one on it.
     */
    public final void setBackground(String background) {
        this.wallpaperService.backgroundListener.backgroundPath = resolveBackground(background);
        this.renderer.queueUpdate(this.wallpaperService.backgroundListener);
    }

    @Override
    public final void onDestroy() {
        // Unregister first, because the change callbacks dereference renderer without a null
        // check.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        // After a first call the renderer is null, so this check keeps a repeated onDestroy from
        // calling reset on nothing.
        if (this.renderer != null) {
            this.renderer.reset();
        }
        this.renderer = null;
        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d("Changed value for key: ", key);
        // Any key other than these three is only logged. A removed background key reads as null
        // here and resolves to "leaves".
        if (key.equals("settings_bg_image")) {
            setBackground(this.prefs.getString(key, null));
        } else if (key.equals("settings_quality")) {
            // A missing quality reads as 0, the same default the constructor uses.
            this.wallpaperService.qualityListener.quality = this.prefs.getInt("settings_quality", 0);
            this.renderer.queueUpdate(this.wallpaperService.qualityListener);
        } else if (key.equals("settings_auto_ripples")) {
            this.wallpaperService.ripplesListener.ripplesEnabled = this.prefs.getBoolean("settings_auto_ripples", false);
            this.renderer.queueUpdate(this.wallpaperService.ripplesListener);
        }
    }
}
