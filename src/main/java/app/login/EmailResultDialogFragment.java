/*
 * Alert dialog that reports whether an email was sent. onCreate copies the send status and the
 * domain from the fragment arguments. onCreateDialog turns the status into an HTML message with
 * one OK button. onStart then recolours that button, the message text and the background once the
 * dialog exists.
 */
package app.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.classroom.DialogDismissListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class EmailResultDialogFragment extends DialogFragment {
    public String emailDomain = "";
    /**
     * Stays 0, the failure case, when there are no arguments; Bundle.getInt also gives 0 for a
     * missing key.
     */
    public int emailSendStatus = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("ReturnResult");
            this.emailDomain = arguments.getString("EmailDomain");
            this.emailSendStatus = arguments.getInt("SendEmailSuccess");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String str;
        int status = this.emailSendStatus;
        if (status == 0) {
            str = getString(R.string.authorizeEmail_sent_fail_message) ;
        } else if (status == 1) {
            // The domain is wrapped in bold tags and parsed as HTML; a null domain from a missing
            // key would print as the text null.
            str = getString(R.string.authorizeEmail_sent_success_message) + " <b>" + this.emailDomain + "</b> " + getString(R.string.authorizeEmail_sent_success_message4);
        } else {
            // Any status other than 0 or 1 shows the second failure message.
            str = getString(R.string.authorizeEmail_sent_failed_message2) ;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Html.fromHtml(str));
        builder.setPositiveButton(R.string.btn_OK, new DialogDismissListener(9));
        return builder.create();
    }

    @Override
    public final void onStart() {
        // AlertDialog creates its buttons only when it is shown, so styling waits until after
        // super.onStart rather than happening in onCreateDialog; button -1 is
        // DialogInterface.BUTTON_POSITIVE.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(-1).setTextColor(getResources().getColor(R.color.greenButton));
        ((TextView) ((AlertDialog) getDialog()).findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.text));
        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawableResource(R.color.dialog_background);
    }
}
