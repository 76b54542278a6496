/*
 * Shows download progress on a DownloadDialog's bar and percent text, and hides the retry button.
 */
package app.download3;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.main.AppActionHandler;

public final class ProgressUpdater implements Runnable {
	   public final AppActionHandler dialog;
	   public final float progress;

	   public ProgressUpdater(AppActionHandler handler, float progress) {
	      this.dialog = handler;
	      this.progress = progress;
	   }

	   @Override
	   public final void run() {
	      ProgressBar bar = ((DownloadDialog)this.dialog.target).progressBar;
	      float value = this.progress;
	      // Scales by 99 and truncates: 0.5 gives 49 and 1.0 gives 99, so this update alone never
	      // shows 100%.
	      int percent = (int)(value * 99.0f);
	      bar.setProgress(percent);
	      Object[] args = new Object[1];
	      args[0] = Integer.valueOf(percent);
	      ((DownloadDialog)this.dialog.target).percentView.setText(String.format("%d%%", args));
	      TextView retryButton = ((DownloadDialog)this.dialog.target).retryButton;
	      retryButton.setVisibility(View.GONE);
	   }
	}
