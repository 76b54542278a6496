package app.stickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

/**
 * Tells the user the sticker pack was not added to the messenger.
 */
public final class StickerPackNotAddedDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.sticker_pack_not_added).setPositiveButton(android.R.string.ok, null).create();
    }
}
