/*
 * Dialog fragment that shows the dismiss_dialog layout and closes when its DismissButton is
 * tapped. onViewCreated registers the fragment itself as that button's listener, and onClick acts
 * only when the clicked view's id is DismissButton.
 */
package app.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

public class DismissDialogFragment extends DialogFragment implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.DismissButton) {
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before the dialog gets
        // content, so it is set right after the dialog is created.
        onCreateDialog.requestWindowFeature(1);
        return onCreateDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dismiss_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Button) view.findViewById(R.id.DismissButton)).setOnClickListener(this);
    }
}
