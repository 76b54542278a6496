/*
 * Builds a one-field URL dialog whose buttons depend on actionType. Each button is wired to an
 * InputDialogClickListener, which reads position, showInList and actionType back from this
 * fragment when pressed and reports to the AppActionHandler in listener.
 */
package app.homework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.main.AppActionHandler;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class TextInputDialogFragment extends DialogFragment {

    // Arguments
    public int actionType = 0;
    public String existUrl = "";
    public int showInList = 0;
    public int position = -1;

    public AppActionHandler listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // With a bundle that lacks ActionType the mode is 1; with no bundle at all the field
            // default of 0 stays, and that mode gets no buttons.
            actionType = data.getInt("ActionType", 1);
            existUrl = data.getString("ExistURL", "");
            showInList = data.getInt("ShowInList", 0);
            position = data.getInt("Position",-1);
        }
        String appTag = MyApplication.appTag;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Strings
        String message = this.getString(R.string.URL);

        // LinearLayout for EditText
        LinearLayout LL = new LinearLayout(getActivity());
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LP.gravity = android.view.Gravity.CENTER;

        // EditText for Dialog
        EditText input = new EditText(getActivity());
        input.setLayoutParams(LP);
        LL.addView(input);
        // The horizontal padding is in raw pixels, not dp.
        LL.setPadding(60, 0, 60, 0);

        if (actionType == 2) {
            input.setText(existUrl);
        }

        // Mode 3 shows the URL read-only: the field cannot take focus, the prompt is cleared
        // below, and only Cancel is offered.
        if (actionType == 3) {
            input.setText(existUrl);
            input.setFocusable(false);
        }

        // Set Layout on Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(LL);
        builder.setMessage(message);

        if (actionType == 3) {
            builder.setMessage("");
        }

        // Positive Button for Dialog
        if (actionType == 1) {
            // Mode 1 adds a new URL and sends listener code 0. Mode 2 edits an existing one with
            // OK (1), Delete (2) and a toggle (3) whose label follows showInList, e.g. 0 shows
            // Show.
            builder.setPositiveButton(R.string.OK, new InputDialogClickListener(this, input, 0));
            builder.setNegativeButton(R.string.Cancel, null);
        } else if (actionType == 2) {
            builder.setPositiveButton(R.string.OK, new InputDialogClickListener(this, input, 1));

            // Negative Button for Dialog
            builder.setNegativeButton(R.string.Delete, new InputDialogClickListener(this, input, 2));
            builder.setNeutralButton(showInList == 0? R.string.Show : R.string.Hide , new InputDialogClickListener(this, input, 3));
        }

        // Negative Button for Dialog
        if (actionType == 3) {
            builder.setNegativeButton(R.string.Cancel, null);
        }

        // Return Dialog
        return builder.create();
    }
}
