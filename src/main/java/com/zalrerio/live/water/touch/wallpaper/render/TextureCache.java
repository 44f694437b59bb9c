/*
 * Maps texture names to TextureEntry objects and hands out GL texture ids for them. Names
 * registered with loadTexture read an image file, and any other name is looked up lazily as a raw
 * resource. Entries upload on demand in getTextureHandle. deleteAll frees only the GL ids, so the
 * next request for a name uploads it again. All public methods lock on the cache.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public final class TextureCache {
   private static BitmapFactory.Options decodeOptions;
   private HashMap<String, TextureEntry> textureMap;
   private Context context;

   public TextureCache(Context context) {
      this.context = context;
      this.textureMap = new HashMap<>();
      decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
   }

   public final synchronized int getTextureHandle(String resourceName) {
      // Returns 0 when the name is neither registered nor a raw resource, or when the upload
      // fails. The caller's thread needs a current GL context.
      int textureHandleValue = 0;
      TextureEntry entry = this.getEntry(resourceName);
      if (entry != null) {
         textureHandleValue = entry.upload();
      } 

      Log.d("textureHandle", resourceName + "  " + textureHandleValue);

      return textureHandleValue;
   }

   public final synchronized void deleteAll() {
      Iterator<TextureEntry> i = this.textureMap.values().iterator();

      while(i.hasNext()) {
         TextureEntry entry = i.next();
         entry.deleteTexture();
      }

   }

   public final synchronized void loadTexture(String resource_name, String path, int reqWidth, int reqHeight) {
      TextureEntry entry = this.textureMap.get(resource_name);
      // An existing entry is released before being replaced, also for the same path, whose file
      // may have changed.
      if (entry != null) {
         this.textureMap.remove(resource_name);
         entry.release();
      } 

      this.textureMap.put(resource_name, new TextureEntry(this, this.context, path, reqWidth, reqHeight));
   }

   /**
    * A built-in name is found as the raw resource of that name when it is first asked for.
    */
   public final synchronized TextureEntry getEntry(String name) {
      TextureEntry entry = this.textureMap.get(name);
      // getIdentifier yields 0 for an unknown name, and in that case nothing is added and null is
      // returned.
      int resourceId = entry != null ? 0 : this.context.getResources().getIdentifier(name, "raw", this.context.getPackageName());
      if (resourceId != 0) {
         entry = new TextureEntry(this, this.context, resourceId);
         this.textureMap.put(name, entry);
      }
      return entry;
   }

   static {
      decodeOptions = new BitmapFactory.Options();
   }
}
