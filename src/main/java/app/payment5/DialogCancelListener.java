/*
 * Reacts to a dialog button press in a way fixed by the dialog type given at construction, and
 * every branch treats the host's target as a PaymentWebFragment. Type 0 unwinds that fragment's
 * activity back stack, type 1 hands off to PaymentWebFragment.openPaymentFragment, and any other
 * type ends in a logged exception.
 */
package app.payment5;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.payment.WebViewClientImpl;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public final int dialogType;
    public final WebViewClientImpl host;

    public DialogCancelListener(WebViewClientImpl host, int dialogType) {
        this.dialogType = dialogType;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (dialogType) {
            case 0: {
                FragmentManager fragmentManager = ((PaymentWebFragment) host.target).getActivity().getSupportFragmentManager();
                // Return to the back stack entry at index 1
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    // POP_BACK_STACK_INCLUSIVE removes the entry at index 1 and every entry above
                    // it, so with 3 entries only entry 0 is left. The count check keeps
                    // getBackStackEntryAt(1) within range.
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                return;
            }
            case 1: {
                PaymentWebFragment.openPaymentFragment((PaymentWebFragment) host.target);
                return;
            }
            default: {
                Fragment f = (PaymentWebFragment) host.target;
                try {
                    if (f.getActivity() == null) {
                        throw new NullPointerException();
                    }
                    // Fails in either case; the error is only logged
                    throw new ClassCastException();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
