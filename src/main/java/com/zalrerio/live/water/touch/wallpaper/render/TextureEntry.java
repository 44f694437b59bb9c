/*
 * Represents one GL texture and where its pixels come from: an image file with a requested size,
 * or a raw resource id. On first call upload creates the GL id, then builds a TextureSource and
 * sends it to GL. Files become a sampled, centre-cropped bitmap and resources are read as ETC1. A
 * textureId of 0 means not uploaded. Resource sources are dropped after upload, but file bitmaps
 * are kept, so after deleteTexture a file entry re-uploads without decoding again.
 */
package com.zalrerio.live.water.touch.wallpaper.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextureEntry {
   final TextureCache cache;
   private Context context;
   private String path;
   private int resourceId;
   private int width;
   private int height;
   private int textureId;
   private int reqWidth;
   private int reqHeight;
   private TextureSource source;
   private boolean ready;
   private boolean useEtc;

   public TextureEntry(TextureCache cache, Context context, String path, int reqWidth, int reqHeight) {
      this.cache = cache;
      this.resourceId = -1;
      this.textureId = 0;
      this.source = null;
      this.ready = false;
      this.useEtc = true;
      this.path = null;
      this.context = context;
      this.path = path;
      this.reqWidth = reqWidth;
      this.reqHeight = reqHeight;
      // Requested sizes are rounded up to even, e.g. 1079 becomes 1080.
      if (this.reqWidth % 2 != 0) {
         ++this.reqWidth;
      }

      if (this.reqHeight % 2 != 0) {
         ++this.reqHeight;
      }

   }

   /**
    * A built-in texture, read from the raw resource with that id.
    */
   public TextureEntry(TextureCache cache, Context context, int resourceId) {
      // A null path selects the resource branch in upload, where the zero requested size is never
      // read.
      this(cache, context, null, 0, 0);
      this.resourceId = resourceId;
   }

   /**
    * Reads only the image bounds first, then decodes with the chosen sample size. Returns null on
    * an I/O error or when the image can't be decoded.
    */
   private Bitmap decodeSampled(String filename, int maxBytes) {
      Bitmap bitmap = null;

      try {
         int sampleSize = 1;
         BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
         decodeOpt.inJustDecodeBounds = true;
         FileInputStream stream = new FileInputStream(filename);
         BitmapFactory.decodeStream(stream, null, decodeOpt);
         stream.close();

         // smallest sample size whose ARGB_8888 size fits into maxBytes
         while((decodeOpt.outWidth / sampleSize * (decodeOpt.outHeight / sampleSize) << 2) > maxBytes) {
            ++sampleSize;
         }

         Log.d("decodeFile(): Org. size: ", decodeOpt.outWidth + " , " + decodeOpt.outHeight + " ,sample size: " + sampleSize);
         decodeOpt = new BitmapFactory.Options();
         decodeOpt.inSampleSize = sampleSize;
         stream = new FileInputStream(filename);
         bitmap = BitmapFactory.decodeStream(stream, null, decodeOpt);
         stream.close();
      } catch (IOException e) {
         ;
      }

      return bitmap;
   }

   private boolean isUploaded() {
      return this.textureId != 0;
   }

   /**
    * Returns true whenever the stream opened. A failed decode shows up later as a source of size 0
    * whose upload returns false.
    */
   private boolean loadFromResource() {
      boolean ret = false;
      InputStream is = this.context.getResources().openRawResource(this.resourceId);

      TextureSource textureSource;
      try {
         // useEtc is only ever set to true, so resources are always read as ETC1 data.
         if (this.useEtc) {
            textureSource = new EtcTexture(this.cache);
         } else {
            textureSource = new BitmapTexture(this.cache);
         }

         textureSource.decode(is);
         this.source = textureSource;
         ret = true;
         return ret;
      } finally {
         try {
            is.close();
         } catch (IOException e) {
            ;
         }

      }
   }

   public final String getPath() {
      return this.path;
   }

   /**
    * Frees the GL id and resets it to 0 but keeps any source, so the next upload recreates the
    * texture.
    */
   public final void deleteTexture() {
      if (this.isUploaded()) {
         int[] textures = new int[1];
         textures[0] = this.textureId;
         GLES20.glDeleteTextures(1, textures, 0);
         this.textureId = 0;
      }

   }

   /**
    * Must run on a thread with a current GL context. Returns the texture id, or 0 if nothing could
    * be loaded or uploaded; once upload has succeeded, later calls return the id without further
    * work.
    */
   public final int upload() {
      boolean uploaded = false;
      if (!this.isUploaded()) {
         boolean loadedOk = false;
         Bitmap bmp = null;
         Log.d("load(): resource_id: ", this.resourceId + " path: " + this.path);
         int[] textures = new int[1];
         GLES20.glGenTextures(1, textures, 0);
         this.textureId = textures[0];

         // The new texture is bound before the source uploads, because both sources write to
         // whatever is bound to GL_TEXTURE_2D.
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

         loadedOk = this.source != null;
         if (this.source == null) {
            if (this.path != null) {
               // The limit is twice the ARGB_8888 size of the requested area, capped at 3145728
               // bytes. For 1080 by 1920 this gives 16,588,800, so the cap applies.
               int maxBytes = this.reqWidth * this.reqHeight << 2 << 1;
               maxBytes = Math.min(3145728, maxBytes);
               bmp = this.decodeSampled(this.path, maxBytes);
               if (bmp == null) {
                  loadedOk = false;
               } else {
                  int imageWidth = bmp.getWidth();
                  int imageHeight = bmp.getHeight();
                  Log.i("loadBitampFromFile", String.format("Src. image size: (%d,  %d)", imageWidth, imageHeight));
                  // crop to the requested aspect ratio with even dimensions
                  if (imageWidth != this.reqWidth || imageHeight != this.reqHeight) {
                     int cropWidth;
                     int cropHeight;
                     // Example: asking for 1080 by 1920 (ratio 0.5625) from a 1000 by 750 image
                     // (ratio 1.333) takes the else branch. Height stays 750 and width is
                     // 0.5625*750, truncated to 421.
                     if ((double)this.reqWidth / (double)this.reqHeight > (double)imageWidth / (double)imageHeight) {
                        cropWidth = imageWidth;
                        cropHeight = (int)((double)imageWidth / ((double)this.reqWidth / (double)this.reqHeight) + 0.5D);
                     } else {
                        cropWidth = (int)((double)this.reqWidth / (double)this.reqHeight * (double)imageHeight);
                        cropHeight = imageHeight;
                     }

                     if (cropWidth % 2 != 0) {
                        // An odd size grows by one when there is room and otherwise shrinks by
                        // one, so it stays inside the image. Here 421 becomes 422, giving a left
                        // offset of (1000-422)/2 = 289.
                        cropWidth += cropWidth < imageWidth ? 1 : -1;
                     }

                     if (cropHeight % 2 != 0) {
                        cropHeight += cropHeight < imageHeight ? 1 : -1;
                     }

                     Log.i("loadBitampFromFile", String.format("Scale. image size: (%d,  %d), (l,t) = (%d, %d)", cropWidth, cropHeight, (imageWidth - cropWidth) / 2, (imageHeight - cropHeight) / 2));
                     // The cropped region is centred in the decoded image.
                     bmp = Bitmap.createBitmap(bmp, (imageWidth - cropWidth) / 2, (imageHeight - cropHeight) / 2, cropWidth, cropHeight);
                  }

                  if (bmp != null) {
                     this.source = new BitmapTexture(this.cache, bmp);
                     loadedOk = true;
                  } else {
                     loadedOk = false;
                  }
               }
            } else {
               loadedOk = this.loadFromResource();
            }
         }

         if (loadedOk) {
            // Size is read before the source may be recycled, so getWidth and getHeight keep
            // reporting it.
            this.width = this.source.getWidth();
            this.height = this.source.getHeight();
            Log.d("Source bitmap is ok, loading texture with handle ", "" + this.textureId);
            boolean result = this.source.upload(GLES20.GL_TEXTURE_2D, 0, 0);
            if (result) {
               uploaded = true;
            } else {
               // A failed upload frees the id, so the next call tries again.
               this.deleteTexture();
            }

            // Resource sources are freed after every upload, file sources only after a failed one.
            if (!result || this.path == null) {
               this.source.recycle();
               this.source = null;
            }
         } else {
            Log.e("TextureEntry", "No source bitmap!");
            // Without a source the freshly generated id is deleted, so 0 is returned.
            this.deleteTexture();
         }

         if (uploaded) {
            int errCode = GLES20.glGetError();
            if (errCode != 0) {
               Log.d("Texture Load GLError: ", "" + errCode);
            }
         }
      }

      return this.textureId;
   }

   /**
    * TextureCache calls this before replacing the entry under the same name.
    */
   public final void release() {
      Log.e("TextureEntry", "releasing(): resource_id: " + this.resourceId + " path: " + this.path);
      if (this.source != null) {
         this.source.recycle();
         this.source = null;
      }

      this.deleteTexture();
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }
}
