package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * A permission prompt's confirm button (kind 2, target the photo viewer): asks for storage access
 * under the prompt's request code, which the viewer's permission result handles.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int requestCode;
    public final int kind;
    public final Object target;

    public DialogClickListener(int requestCode, int kind, Object target) {
        this.requestCode = requestCode;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Fragment) target).requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
    }
}
