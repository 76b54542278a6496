package picker;

import android.net.Uri;

import app.homework.WeeklyDiaryEditFragment;
import app.image.ImageSelectCallback;
import app.media.MediaTask;
import app.model.UriCallback;

/** The photo picker's answer for the weekly diary editor: the picked image is loaded into its attachments. */
public final class PickerCallback implements UriCallback {
    public final int kind;
    public final Object target;

    public PickerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUriSelected(Uri uri) {
        WeeklyDiaryEditFragment fragment = (WeeklyDiaryEditFragment) target;
        // Nothing picked: nothing to add.
        if (uri != null) {
            MediaTask.loadImageFromUri(fragment.getContext(), uri, fragment.imageHelper, new ImageSelectCallback(24, fragment));
        }
    }
}
