package app.stickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

/**
 * Tells the user the sticker pack was not added to the messenger and offers its store page.
 */
public final class StickerPackNotAddedDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.sticker_pack_not_added)
                .setNegativeButton(android.R.string.cancel, new StickerInstallClickListener(this, 0))
                .setPositiveButton(R.string.sticker_open_store, new StickerInstallClickListener(this, 1)).create();
    }

    public final void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
