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

/**
 * Wallpaper engine that mirrors the "real_water_settings" preferences into its renderer. It stays
 * registered as a preference listener until onDestroy.
 */
class WaterWallpaperEngine extends GlEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
    private WaterRenderer eglHelper;
    final LiveWallpaperService service2;
    private SharedPreferences prefs;
    private int screenWidth;
    private int screenHeight;

    public WaterWallpaperEngine(LiveWallpaperService liveWallpaperService, Water water, TextureCache textureCache) {
        super(liveWallpaperService, liveWallpaperService);
        this.service2 = liveWallpaperService;
        Display display = ((WindowManager) liveWallpaperService.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        this.prefs = liveWallpaperService.getSharedPreferences("real_water_settings", Context.MODE_PRIVATE);
        // Defaults are written before any value is read, so the fallbacks in the getString, getInt
        // and getBoolean calls below apply only if the XML lacks a key.
        PreferenceManager.setDefaultValues(liveWallpaperService.getApplicationContext(), "real_water_settings", Context.MODE_PRIVATE, R.xml.prefrences, false);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        String resolveBackground = resolveBackground(this.prefs.getString("settings_bg_image", "leaves"));
        Log.d("Initial bg texture id: ", "" + resolveBackground);
        int quality = this.prefs.getInt("settings_quality", 0);
        // The context factory and config chooser are set before setRenderer hands the renderer
        // over.
        setContextFactory(new DefaultContextFactory());
        setConfigChooser(LiveWallpaperService.DEFAULT_CONFIG);
        this.eglHelper = new WaterRenderer(water, textureCache, resolveBackground, quality, this);
        this.eglHelper.setAutoRipples(this.prefs.getBoolean("settings_auto_ripples", false));
        setRenderer(this.eglHelper);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Maps a stored background value to a texture name. Null or empty becomes "leaves", built-in
     * names pass through, and anything else is loaded from that path as "__custom_image".
     */
    private String resolveBackground(String str) {
        int i;
        if (str == null || str.length() == 0) {
            str = "leaves";
        } else if (!LiveWallpaperService.isBuiltInBackground(str)) {
            Log.d("Adding custom bg: " + str + " screen w: ", this.screenWidth + " screen h: " + this.screenHeight);
            Configuration configuration = LiveWallpaperService.getConfiguration2();
            // A null configuration counts as portrait. In landscape the captured screen size is
            // swapped, so 480x800 requests an 800x480 texture.
            boolean z = configuration == null || configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
            TextureCache liveResourceLoader = this.service2.textureCache;
            String str2 = "__custom_image";
            int i2 = z ? this.screenWidth : this.screenHeight;
            if (z) {
                i = this.screenHeight;
            } else {
                i = this.screenWidth;
            }
            liveResourceLoader.loadTexture(str2, str, i2, i);
            str = "__custom_image";
        }
        return str;
    }

    /**
     * The resolved name is stored on the service's shared listener and applied by the renderer
     * through queueUpdate.
     */
    public final void setBackground(String str) {
        this.service2.backgroundListener.backgroundPath = resolveBackground(str);
        this.eglHelper.queueUpdate(this.service2.backgroundListener);
    }

    @Override
    public final void onDestroy() {
        // Unregister first, because the change callbacks dereference eglHelper without a null
        // check.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (this.eglHelper != null) {
            this.eglHelper.reset();
        }
        this.eglHelper = null;
        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        Log.d("Changed value for key: ", str);
        if (str.equals("settings_bg_image")) {
            // A null default lets a removed key fall back to "leaves".
            setBackground(this.prefs.getString(str, null));
        } else if (str.equals("settings_quality")) {
            this.service2.qualityListener.quality = this.prefs.getInt("settings_quality", 0);
            this.eglHelper.queueUpdate(this.service2.qualityListener);
        } else if (str.equals("settings_auto_ripples")) {
            this.service2.ripplesListener.ripplesEnabled = this.prefs.getBoolean("settings_auto_ripples", false);
            this.eglHelper.queueUpdate(this.service2.ripplesListener);
        }
    }
}
