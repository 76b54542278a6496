/*
 * Handles the bus dialog's three buttons by action code. Codes 0 and 1 open a non-cancelable
 * BusSearchDialogFragment for slot 1 or 2, passing on the student and account ids. They do so only
 * while the fragment's state is 0, and they set it to 1, so repeat taps are ignored while it stays
 * 1. Any other code resets the home screen's retry count and spinner through host, then dismisses
 * the dialog.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;
import app.image.ImageSelectCallback;
import app.dispatch2.TaggedHandler;
import app.home.HomeClickListener;
import app.home.HomeFragment;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final BusEtaFragment fragment;

    public ButtonClickListener(BusEtaFragment frag, int kind) {
        this.action = kind;
        this.fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        Object payload;
        switch (action) {
            case 0:
                BusEtaFragment fragment1 = this.fragment;
                if (fragment1.state == 0) {
                    fragment1.state = 1;
                    fragment1.busRouteDialog = new BusSearchDialogFragment();
                    fragment1.busRouteDialog.setCancelable(false);
                    fragment1.busRouteDialog.slot = 1;
                    payload = new Bundle();
                    ((Bundle) payload).putInt("AppStudentID", fragment1.studentId);
                    ((Bundle) payload).putInt("AppAccountID", fragment1.accountId);
                    fragment1.busRouteDialog.setArguments((Bundle) payload);
                    // The two slots attach different callback types, TaggedHandler here and
                    // ImageSelectCallback below, each holding this listener.
                    fragment1.busRouteDialog.callback = new TaggedHandler(2, this);
                    fragment1.busRouteDialog.show(fragment1.getActivity().getSupportFragmentManager(), "busRouteFragment");
                }
                break;
            case 1:
                BusEtaFragment fragment2 = this.fragment;
                if (fragment2.state == 0) {
                    fragment2.state = 1;
                    fragment2.busRouteDialog = new BusSearchDialogFragment();
                    fragment2.busRouteDialog.setCancelable(false);
                    fragment2.busRouteDialog.slot = 2;
                    payload = new Bundle();
                    ((Bundle) payload).putInt("AppStudentID", fragment2.studentId);
                    ((Bundle) payload).putInt("AppAccountID", fragment2.accountId);
                    fragment2.busRouteDialog.setArguments((Bundle) payload);
                    fragment2.busRouteDialog.callback = new ImageSelectCallback(1, this);
                    fragment2.busRouteDialog.show(fragment2.getActivity().getSupportFragmentManager(), "busRouteFragment");
                }
                break;
            default:
                // host must be set before the close button is tapped, and its target must be a
                // HomeClickListener; the home fragment is reset before the dialog is dismissed.
                payload = (Object) this.fragment.host.target;
                HomeFragment homeFrag = ((HomeClickListener)payload).fragment;
                homeFrag.retryCount = 0;
                homeFrag.progressBar.setVisibility(View.GONE);
                this.fragment.dismiss();
        }
    }
}
