/*
 * Handles the two ways GroupMessageFragment2 gets a photo. Once permission is granted, onGranted
 * starts the camera for mode 1 with a new file as output, or the gallery picker for any other
 * mode, using request codes 0 and 1. onUriSelected hands a chosen image URI to MediaTask for
 * loading into the fragment's image helper.
 */
package app.groupmessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.media.MediaTask;
import app.model.PermissionGrantCallback;
import app.model.UriCallback;
import app.util.BitmapHelper;

public final class PhotoPickerCallback implements UriCallback, PermissionGrantCallback {
    public final GroupMessageFragment2 fragment;
    public final int mode;

    public PhotoPickerCallback(GroupMessageFragment2 fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onUriSelected(Uri uri) {
        GroupMessageFragment2 fragment = this.fragment;
        // A null URI is ignored, so nothing is loaded.
        if (uri != null) {
            Context ctx = fragment.getContext();
            BitmapHelper helper = fragment.imageHelper;
            MediaTask.loadImageFromUri(ctx, uri, helper, new MixedTaskHandler(1, fragment));
        }
    }

    @Override
    public void onGranted() {
        File file = null;
        GroupMessageFragment2 fragment = this.fragment;
        int mode = this.mode;
        switch (mode) {
            case 1:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Without an activity able to handle the capture intent, the camera path does
                // nothing.
                if (intent.resolveActivity(fragment.getActivity()
                        .getPackageManager()) != null) {
                    Uri imageUri = null;
                    try {
                        Context activity = fragment.getActivity();
                        // createTempFile adds a unique number between the timestamp prefix and the
                        // .jpg suffix, inside the app's external files directory.
                        File photo = File.createTempFile(
                                "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                                ".jpg",
                                activity.getExternalFilesDir(null)
                        );

                        String photoPath = photo.getAbsolutePath();
                        Context context = fragment.app;
                        // The path is persisted under MessagingFragment_PhotoPath because a camera
                        // result written to an output URI carries no file path back.
                        context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                                .putString(
                                        "MessagingFragment_PhotoPath", photoPath
                                ).apply();
                        file = photo;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.getContext(), "Unable to create image file",
                                Toast.LENGTH_SHORT).show();
                    }

                    if (file != null) {
                        // The authority is the package name plus ".fileprovider" and must match
                        // the FileProvider declared for this app; the content URI lets the camera
                        // app write into the file.
                        imageUri = FileProvider.getUriForFile(
                                fragment.getContext(),
                                fragment.getContext()
                                        .getPackageName() +
                                        ".fileprovider",
                                file
                        );


                        // "output" is the MediaStore.EXTRA_OUTPUT key, telling the camera where to
                        // save the full-size image; request code 0 marks a camera result.
                        intent.putExtra("output", imageUri);
                        fragment.startActivityForResult(intent, 0);
                    }
                }
                break; // Case 1: Camera
            // Any mode other than 1 opens the picker over external storage images, with request
            // code 1.
            default:
                // Gallery
                intent = new Intent(
                        "android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );
                fragment.startActivityForResult(intent, 1);
                break;
        }
    }
}
