/*
 * Click handler for an AddReviewDialog whose kind picks the action. 0 calls dismiss, and every
 * other value calls submitReview on the same dialog.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog;

import android.view.View;

public final class AddReviewDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final AddReviewDialog dialog;

    public AddReviewDialogClickListener(AddReviewDialog addReviewDialog, int i) {
        this.kind = i;
        this.dialog = addReviewDialog;
    }

    @Override
    public final void onClick(View v) {
        // The kind is fixed at construction, so each instance serves one button.
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.submitReview();
                break;
        }
    }
}
