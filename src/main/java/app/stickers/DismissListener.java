/*
 * Clears the group message fragment's sticker preview popup reference when a dialog is dismissed.
 * Kind 0 expects owner to be a MediaTask whose source is a sticker MediaTask holding the fragment
 * in extra; any other kind expects owner to be the fragment itself.
 */
package app.stickers;

import android.content.DialogInterface;

import app.groupmessage.GroupMessageFragment2;
import app.media.MediaTask;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object owner;

    public DismissListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                MediaTask stickerHolder = (MediaTask) ((MediaTask) this.owner).source;
                // A null source leaves no fragment to reach, so nothing is cleared.
                if (stickerHolder != null) {
                    GroupMessageFragment2 fragment = (GroupMessageFragment2) stickerHolder.extra;
                    fragment.mStickerPreviewPopWin = null;
                    return;
                }
                return;
            default:
                ((GroupMessageFragment2) this.owner).mStickerPreviewPopWin = null;
                return;
        }
    }
}
