/*
 * Reacts to the user's choice of photo source for the declaration form. It also serves as a
 * network error handler with the same recovery as ImageDataResponseListener. Choice 0 takes a
 * camera picture and choice 1 picks from the gallery; any other value does nothing. Where a needed
 * permission is missing, the form shows an error dialog instead of opening the camera or gallery.
 */
package app.temperature;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.homework.OnItemChosenListener;
import app.permission.PermissionCompat;
import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class ImageSourceListener implements Response.ErrorListener, OnItemChosenListener {
   public final ApplyTemperatureFragment fragment;

   public ImageSourceListener(ApplyTemperatureFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      error.toString();
      String tag = MyApplication.appTag;
      ApplyTemperatureFragment fragment = this.fragment;
      fragment.submitButton.setEnabled(true);
      fragment.loadingDialog.dismiss();
      (new DeclarationResultDialog()).show(fragment.getActivity().getSupportFragmentManager(), (String)null);
   }

   @Override
   public void onItemChosen(int choice) {
      ApplyTemperatureFragment fragment = this.fragment;
      if (choice != 0) {
         if (choice == 1) {
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 33 the media picker is launched with 2 and no storage permission check.
            // Below that, READ_EXTERNAL_STORAGE must be granted first.
            if (sdkInt >= 33) {
               fragment.mediaTask.launchPicker(2);
            } else if (PermissionCompat.checkSelfPermission(fragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
               // Without the permission, API 26 and above show error dialog 1, and older versions
               // show dialog 2.
               if (sdkInt >= 26) {
                  ApplyTemperatureFragment.showErrorDialog(fragment, 1);
               } else {
                  ApplyTemperatureFragment.showErrorDialog(fragment, 2);
               }
            } else {
               // The picked image returns through the fragment's activity result with request code
               // 1.
               Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
               fragment.startActivityForResult(intent, 1);
            }
         }
      } else if (PermissionCompat.checkSelfPermission(fragment.getContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
         // A missing camera permission shows dialog 4 and skips the capture.
         ApplyTemperatureFragment.showErrorDialog(fragment, 4);
      } else {
         fragment.dispatchTakePicture();
      }

   }
}
