/*
 * Shows a plain list dialog built from one of two string-array resources and reports the tapped
 * row through OnItemChosenListener. The caller sets alternateItems and listener on the instance
 * before showing it, and the fragment itself handles the click on every row.
 */
package app.homework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class ChoiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public OnItemChosenListener listener;

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown; true selects the
     * alternate array.
     */
    public boolean alternateItems = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (alternateItems) {
            builder.setItems(R.array.alternate_choice, this);
        } else {
            builder.setItems(R.array.choice, this);
        }
        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no listener the tap is dropped, though the list dialog still closes.
        if (listener != null) {
            listener.onItemChosen(which);
        }
    }
}
