package app.temperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.model.ImageCallback;
import com.ralravik.eclassstudent.R;

/**
 * Asks for the declaration's photo: camera or gallery (the form's own choice handler takes it on);
 * the photo reaches the form, and through it the listener.
 */
public final class PhotoSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public ImageCallback listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(R.array.alternate_choice, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ImageSourceListener(((BitmapSaveCallback) listener).fragment).onItemChosen(which);
    }
}
