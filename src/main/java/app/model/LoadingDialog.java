/*
 * Shows and hides one shared, non-cancelable spinner dialog held in a static field. show returns
 * early when the fragment's activity is missing or finishing. Otherwise it closes any dialog still
 * showing and builds a new one: a progress bar centred in a relative layout, over a transparent
 * window background. dismiss closes the dialog and forgets it only if it is showing.
 */
package app.model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public abstract class LoadingDialog {
    public static final Handler handler = new Handler();
    public static Dialog dialog;

    public static void show(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the old dialog first stops a still-visible one from being orphaned when the
        // static field is overwritten.
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        RelativeLayout container = new RelativeLayout(activity);
        container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(13);
        container.addView(progressBar, lp);
        dialog.setContentView(container);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        dialog.show();
    }

    public static void dismiss() {
        handler.removeCallbacks(new DismissTask(0));
        // A dialog that exists but is not showing stays referenced, because the field is cleared
        // only inside this branch.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
