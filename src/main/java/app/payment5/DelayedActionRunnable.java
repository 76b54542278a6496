/*
 * Runs one of two deferred actions chosen by kind. Kind 0 asks the PaymentFragment owned by an
 * ActionReceiver to refresh the pending payment with true. Any other kind shows the soft keyboard
 * on the focused view of the PaymentTabsFragment held by a FocusChangeHandler. The target must
 * match the kind, or the cast fails.
 */
package app.payment5;

import app.background.ActionReceiver;
import app.album.FocusChangeHandler;
import app.model.PermissionHelper;

public final class DelayedActionRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public DelayedActionRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {

			case 0 : {
				((PaymentFragment)((ActionReceiver)target).owner).refreshPendingPayment(true);
				return;
			}

			default : {
				FocusChangeHandler handler = (FocusChangeHandler)target;
				PermissionHelper.showKeyboard(((PaymentTabsFragment)handler.target).getActivity(), ((PaymentTabsFragment)handler.target).getActivity().getCurrentFocus());
				return;
			}
		}
	}
}
