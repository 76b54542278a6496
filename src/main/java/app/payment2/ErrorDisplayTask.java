/*
 * Runnable that, when run, shows the fragment's service-unavailable dialog with text taken from
 * the fragment's app resources; both branches of the mode switch do the same thing, so the mode
 * value does not change the outcome.
 */
package app.payment2;

import com.ralravik.eclassstudent.R;

public final class ErrorDisplayTask implements Runnable {
    public final PaymentOptionsFragment activity;
    public final int mode;

    public ErrorDisplayTask(PaymentOptionsFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PaymentOptionsFragment activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                return;
            default:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                return;
        }
    }
}
