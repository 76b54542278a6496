/*
 * Handles clicks on a ConfirmDialog's buttons: action 0 runs onPositive and any other action runs
 * onNegative. In both cases the dialog is dismissed afterwards, even when the callback is null.
 */
package app.download3;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
	   public final ConfirmDialog dialog;
	   public final int action;

	   public DialogButtonListener(ConfirmDialog dialog, int action) {
	      this.action = action;
	      this.dialog = dialog;
	   }

	   @Override
	   public final void onClick(View view) {
		   switch (this.action) {
		   case 0: {
			   Runnable positive = this.dialog.onPositive;
			   if (positive != null) {
				   positive.run();
			   }
			   this.dialog.dismiss();
			   return;
		   }
		   default: {
			   CallbackRunnable negative = this.dialog.onNegative;
			   if(negative != null) {
				   negative.run();
			   }
			   this.dialog.dismiss();
			   return;
		   }
		   }
	   }
}
