/*
 * Texture data that TextureEntry can decode from a stream, upload to GL and recycle.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import java.io.InputStream;

interface TextureSource {
   void recycle();

   void decode(InputStream inputStream);

   boolean upload(int target, int level, int border);

   int getWidth();

   int getHeight();
}
