/*
 * Dialog that lists the photo_choose_options array and turns the tapped index into a way for
 * GroupMessageFragment2 to get an attachment. The callback's payload must be a CachedImageView
 * whose host is a GroupMessageFragment2; with no callback set, taps do nothing. Index 0 asks for
 * camera permission, 1 picks images and 2 opens a document picker, so the array's order must match
 * these indexes.
 */
package app.groupmessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.bridge.TaggedDispatcher;
import app.model.PermissionHelper;
import app.model.PermissionType;

import com.ralravik.eclassstudent.R;

public class PickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public TaggedDispatcher callback;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        CachedImageView cachedImageView2;
        TaggedDispatcher taggedDispatcher = this.callback;
        if (taggedDispatcher != null) {
            // Casts fail with ClassCastException if the payload or its host is of another type.
            cachedImageView2 = (CachedImageView) taggedDispatcher.payload;
            switch (which) {
                case 2:
                    Object obj = cachedImageView2.host;
                    GroupMessageFragment2 fragment = (GroupMessageFragment2) obj;
                    // getClass() throws NullPointerException when host is null, so a missing host
                    // fails here before any intent is built.
                    fragment.getClass();
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf"});
                    // The pick comes back to the fragment's onActivityResult with request code 2.
                    fragment.startActivityForResult(Intent.createChooser(intent, "Choose File"), 2);
                    break;
                case 1:
                    Object obj2 = cachedImageView2.host;
                    GroupMessageFragment2 fragment2 = (GroupMessageFragment2) obj2;
                    // On API 33 (TIRAMISU) and later, the fragment's multiple picker launches
                    // without a storage permission request; earlier versions ask for STORAGE first
                    // and continue in PhotoPickerCallback variant 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        fragment2.multiple.launchPicker(1);
                    } else {
                        PermissionHelper.requestPermission(fragment2.getContext(), PermissionType.STORAGE, null, new PhotoPickerCallback(fragment2, 2));
                    }
                    break;
                case 0:
                    Object obj3 = cachedImageView2.host;
                    GroupMessageFragment2 fragment22 = (GroupMessageFragment2) obj3;
                    // Camera use goes through a CAMERA permission request that continues in
                    // PhotoPickerCallback variant 1. Indexes other than 0–2 fall through with no
                    // action.
                    PermissionHelper.requestPermission(fragment22.getContext(), PermissionType.CAMERA, null, new PhotoPickerCallback(fragment22, 1));
                    break;
            }
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.photo_choose_options, this);
        return builder.create();
    }
}
