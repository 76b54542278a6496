package app.temperature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.model.ImageCallback;
import com.ralravik.eclassstudent.R;

/**
 * The last step of a declaration that the form does not send at once: confirmed, the form's record
 * is submitted (with the photos attached; without body temperature, the temperature left out).
 */
public final class PhotoSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public ImageCallback listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.temperature_confirm_submit)
                .setPositiveButton(R.string.alert_ok, this).setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApplyTemperatureFragment form = ((BitmapSaveCallback) listener).fragment;
        form.submitRecord(!form.hasBodyTemp);
    }
}
