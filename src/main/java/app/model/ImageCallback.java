/*
 * Callback receiving a chosen image as a bitmap, together with its path and file name.
 */
package app.model;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageSelected(Bitmap bitmap, String path, String filename);
}
