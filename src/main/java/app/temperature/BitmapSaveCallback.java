/*
 * Takes an image chosen for the declaration form and adds it there as a new photo. On API 29 and
 * above it then deletes the file at the given path, if one was given.
 */
package app.temperature;

import app.model.ImageCallback;

import android.graphics.Bitmap;
import android.os.Build;

import app.util.BitmapHelper;

public final class BitmapSaveCallback implements ImageCallback {
   public final ApplyTemperatureFragment fragment;

   public BitmapSaveCallback(ApplyTemperatureFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onImageSelected(Bitmap bitmap, String data, String path) {
      // A null bitmap is ignored and leaves photoIndex unchanged.
      if (bitmap != null) {
         ApplyTemperatureFragment fragment = this.fragment;
         // Pre-decrementing gives each photo added here a fresh index one below the last. For
         // example, an index of 0 becomes -1, and the next photo gets -2.
         fragment.addPhoto(bitmap, data, --fragment.photoIndex);
         if (Build.VERSION.SDK_INT >= 29 && path != null && !path.isEmpty()) {
            BitmapHelper.deleteFile(path);
         }
      }

   }
}
