package app.payment4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

/** What the e-wallet balance is, shown from the info icon beside it. */
public class BalanceInfoDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ewallet_balance_title)
                .setMessage(R.string.ewallet_balance_info)
                .setPositiveButton(R.string.general_ok, null)
                .create();
    }
}
