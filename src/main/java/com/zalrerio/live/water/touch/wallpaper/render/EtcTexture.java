/*
 * Holds an ETC1-compressed texture read from a stream and uploads it to the bound GL_TEXTURE_2D;
 * TextureEntry uses it for raw resources. Width and height are 0 until a decode succeeds, and
 * recycle only drops the reference.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.opengl.ETC1Util;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;

class EtcTexture implements TextureSource {
   final TextureCache cache;
   private ETC1Util.ETC1Texture etcTexture = null;

   public EtcTexture(TextureCache cache) {
      this.cache = cache;
      this.etcTexture = null;
   }

   public final void recycle() {
      if (this.etcTexture != null) {
         this.etcTexture = null;
      }

   }

   public final void decode(InputStream inputStream) {
      try {
         this.etcTexture = ETC1Util.createTexture(inputStream);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final boolean upload(int target, int level, int border) {
      boolean loadedOk = false;
      if (this.etcTexture != null) {
         // ETC1Util falls back to decoding into RGB 565 when the device has no ETC1 support.
         ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, this.etcTexture);
         loadedOk = true;
      }

      return loadedOk;
   }

   public final int getWidth() {
      return this.etcTexture != null ? this.etcTexture.getWidth() : 0;
   }

   public final int getHeight() {
      return this.etcTexture != null ? this.etcTexture.getHeight() : 0;
   }
}
