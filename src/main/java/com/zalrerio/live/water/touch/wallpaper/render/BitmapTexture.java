/*
 * Wraps an Android Bitmap as a TextureSource that TextureEntry can upload to OpenGL ES. The bitmap
 * comes either from decode or ready-made through the second constructor, and it is held here until
 * recycle frees its pixels. Width and height are 0 while no bitmap is held.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.InputStream;

class BitmapTexture implements TextureSource {
   final TextureCache cache;
   private Bitmap bitmap = null;

   BitmapTexture(TextureCache cache) {
      this.cache = cache;
      this.bitmap = null;
   }

   BitmapTexture(TextureCache cache, Bitmap bitmap) {
      this.cache = cache;
      this.bitmap = bitmap;
   }

   public final void recycle() {
      if (this.bitmap != null) {
         this.bitmap.recycle();
         this.bitmap = null;
      }

   }

   public final void decode(InputStream inputStream) {
      this.bitmap = BitmapFactory.decodeStream(inputStream, null, null);
   }

   /**
    * Writes the bitmap into level 0 of whatever texture is bound to GL_TEXTURE_2D, so the caller
    * must bind one first. Bitmaps with an alpha config go up as RGBA and all others as RGB.
    * Returns false when there is no bitmap or when GLUtils rejects it.
    */
   public final boolean upload(int target, int level, int border) {
      boolean loadedOk = false;
      boolean isARGB = false;
      if (this.bitmap != null) {
         Bitmap.Config c = this.bitmap.getConfig();
         if (c == Bitmap.Config.ARGB_4444 || c == Bitmap.Config.ARGB_8888) {
            isARGB = true;
         }

         int format = isARGB ? GLES20.GL_RGBA : GLES20.GL_RGB;

         try {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, format, this.bitmap, 0);
            loadedOk = true;
         } catch (IllegalArgumentException e) {
            ;
         }
      }

      return loadedOk;
   }

   public final int getWidth() {
      return this.bitmap != null ? this.bitmap.getWidth() : 0;
   }

   public final int getHeight() {
      return this.bitmap != null ? this.bitmap.getHeight() : 0;
   }
}
