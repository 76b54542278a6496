/*
 * Shows the fragment's network-problem dialog when run. Both kind branches do the same thing, so
 * kind does not change the result.
 */
package app.payment5;

import com.ralravik.eclassstudent.R;

public final class ErrorToastRunnable implements Runnable {
	public final int kind;
	public final PaymentFragment fragment;

	public ErrorToastRunnable(PaymentFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		switch (kind) {

			case 0 : {
				fragment.showDialog(fragment.app.getString(R.string.errorNetworkProblem));
				return;
			}

			default : {
				fragment.showDialog(fragment.app.getString(R.string.errorNetworkProblem));
				return;
			}
		}
	}
}
