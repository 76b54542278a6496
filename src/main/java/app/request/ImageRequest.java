/*
 * Decodes a downloaded byte array into a Bitmap, optionally shrunk to fit maxWidth and maxHeight
 * under the given scale type, and hands it to an ImageListener. o() runs doParse while holding the
 * static sLock and turns an OutOfMemoryError into an error response. doParse sizes both axes
 * through getResizedDimension, picks a power-of-two sample size, decodes, then scales down
 * whatever still exceeds the target. c() passes the result to the listener read under
 * listenerLock, and b() sets that listener to null so any later delivery is dropped.
 */
package app.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import dispatch.DispatchResponse;

import http.HttpHeaderParser;

import image.ImageListener;

import listener.FailureListener;

import s2.e_2;
import s2.i_2;
import s2.j;
import s2.q_2;

public final class ImageRequest extends j {
   public final Object listenerLock = new Object();
   public ImageListener listener;
   public final Bitmap.Config config;
   public final int maxHeight;
   public final int maxWidth;
   public static final Object sLock = new Object();
   public final ImageView.ScaleType scaleType;

   /**
    * A maxWidth or maxHeight of zero leaves that side unbounded, and both zero decodes at full
    * size.
    */
   public ImageRequest(String url, ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config, FailureListener errorListener) {
      super(0, url, errorListener);
      this.l = new e_2(1000, 2.0F, 2);
      this.listener = listener;
      this.config = config;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.scaleType = scaleType;
   }

   // Size of one side that fits the requested bounds while keeping the aspect ratio.
   public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
      // With no bounds at all, the actual size is kept.
      if (maxPrimary == 0 && maxSecondary == 0) {
         return actualPrimary;
      }
      // FIT_XY ignores the aspect ratio: the side becomes its bound, or keeps its actual size when
      // that bound is zero.
      if (scaleType == ImageView.ScaleType.FIT_XY) {
         if (maxPrimary == 0) {
            return actualPrimary;
         }
         return maxPrimary;
      }
      // Only the other side is bounded, so this side scales by the same factor; e.g. actual
      // 400x200 with maxSecondary 100 gives 400 * (100 / 200) = 200.
      if (maxPrimary == 0) {
         return (int) (actualPrimary * ((double) maxSecondary / actualSecondary));
      }
      if (maxSecondary == 0) {
         return maxPrimary;
      }
      double ratio = (double) actualSecondary / actualPrimary;
      // CENTER_CROP must cover both bounds, so this side grows when its bound alone would leave
      // the other side short; e.g. actual 400x200 (ratio 0.5) in a 100x100 box: 100 * 0.5 = 50 <
      // 100, so the result is 100 / 0.5 = 200.
      if (scaleType == ImageView.ScaleType.CENTER_CROP) {
         double secondary = maxSecondary;
         return maxPrimary * ratio < secondary ? (int) (secondary / ratio) : maxPrimary;
      }
      double secondary = maxSecondary;
      // Other scale types must fit inside both bounds; e.g. actual 200x400 (ratio 2) in a 100x100
      // box: 100 * 2 = 200 > 100, so the result is 100 / 2 = 50.
      return maxPrimary * ratio > secondary ? (int) (secondary / ratio) : maxPrimary;
   }

   @Override
   public final void b() {
      // Under the lock on e, j is set to true and f cleared before the listener is dropped.
      synchronized(this.e) {
         this.j = true;
         this.f = null;
      }

      synchronized(this.listenerLock) {
         this.listener = null;
      }
   }

   @Override
   public final void c(Object response) {
      Bitmap bitmap = (Bitmap) response;
      ImageListener current;
      // The listener is copied under the lock and called outside it, so the callback never runs
      // while holding listenerLock.
      synchronized(this.listenerLock) {
         current = this.listener;
      }

      if (current != null) {
         current.b0(bitmap);
      }

   }

   @Override
   public final int j() {
      return 1;
   }

   @Override
   public final DispatchResponse o(DispatchResponse response) {
      // sLock is static, so decodes from every ImageRequest instance run one at a time.
      synchronized(sLock) {
         DispatchResponse parsed;
         try {
            parsed = this.doParse(response);
         } catch (OutOfMemoryError error) {
            // The error is logged with the byte count of the data and returned as an error
            // response instead of propagating.
            q_2.a("Caught OOM for %d byte image, url=%s", ((byte[]) response.data).length, this.c);
            return new DispatchResponse(new i_2(error));
         }

         return parsed;
      }
   }

   public final DispatchResponse doParse(DispatchResponse response) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      byte[] data = (byte[]) response.data;
      Bitmap bitmap;
      // Without bounds, the whole image is decoded with the requested config; the bounded path
      // below does not set inPreferredConfig.
      if (this.maxWidth == 0 && this.maxHeight == 0) {
         options.inPreferredConfig = this.config;
         bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      } else {
         // This first pass only fills outWidth and outHeight, without allocating pixels.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeByteArray(data, 0, data.length, options);
         int actualWidth = options.outWidth;
         int actualHeight = options.outHeight;
         ImageView.ScaleType type = this.scaleType;
         int desiredWidth = getResizedDimension(this.maxWidth, this.maxHeight, actualWidth, actualHeight, type);
         // The height call swaps the arguments, so height is primary and width secondary.
         int desiredHeight = getResizedDimension(this.maxHeight, this.maxWidth, actualHeight, actualWidth, type);
         options.inJustDecodeBounds = false;
         // The smaller ratio keeps the sampled image at least as large as the target on both axes;
         // e.g. 1600x1200 to 400x300 gives min(4, 4) = 4.
         double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
         // Largest power of two that does not exceed the ratio.
         float sampleSize = 1.0F;
         // Doubling stops before passing the ratio: a ratio of 3 goes 1, then 2, and stops since 4
         // > 3.
         while (true) {
            float next = 2.0F * sampleSize;
            if (!(next <= ratio)) {
               break;
            }
            sampleSize = next;
         }

         options.inSampleSize = (int) sampleSize;
         bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
         // Power-of-two sampling can leave the bitmap larger than the target, so it is scaled to
         // the exact size and the larger bitmap is recycled.
         if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            bitmap.recycle();
            bitmap = scaled;
         }
      }

      // A null decode result becomes an error response wrapping the raw response; a success
      // carries cache headers parsed from that response.
      if (bitmap == null) {
         return new DispatchResponse(new i_2(response));
      } else {
         return new DispatchResponse(bitmap, HttpHeaderParser.parseCacheHeaders(response));
      }
   }
}
