/*
 * Switches a DownloadDialog from its progress state to its end state once a download stops: it
 * shows the done image, hides the progress views and shows the status text. It reaches the dialog
 * through the handler's target field.
 */
package app.download3;

import android.view.View;

import app.main.AppActionHandler;
import com.ralravik.eclassstudent.R;

public final class DownloadFinishedTask implements Runnable {

	   public final boolean empty;
	   public final boolean networkError;
	   public final AppActionHandler dialog;

	   public DownloadFinishedTask(AppActionHandler first, boolean is_empty, boolean network_error) {
	      this.dialog = first;
	      this.empty = is_empty;
	      this.networkError = network_error;
	   }
	   
	   @Override
	   public final void run() {
		      ((DownloadDialog)this.dialog.target).gifView.setImageResource(R.drawable.ebook_download_done);
		      ((DownloadDialog)this.dialog.target).percentView.setVisibility(View.GONE);
		      ((DownloadDialog)this.dialog.target).sizeView.setVisibility(View.GONE);
		      ((DownloadDialog)this.dialog.target).progressBar.setVisibility(View.GONE);
		      ((DownloadDialog)this.dialog.target).statusView.setVisibility(View.VISIBLE);
		      // When empty is true, a retry message and the retry button are shown and onFinished
		      // does not run, so the dialog stays open for a retry.
		      if(this.empty) {
		    	  ((DownloadDialog)this.dialog.target).statusView.setText(R.string.ebook_download_retry);
		    	  ((DownloadDialog)this.dialog.target).retryButton.setVisibility(View.VISIBLE);
		      }else {
				  // Otherwise the network error message is shown if networkError is set and the
				  // no-space message if not; cancel becomes Close and onFinished runs.
				  int res_id = this.networkError ? R.string.ebook_download_network_error : R.string.ebook_download_no_space;
		    	  ((DownloadDialog)this.dialog.target).statusView.setText(res_id);
		    	  ((DownloadDialog)this.dialog.target).cancelButton.setText(R.string.ebook_close);
		    	  ((DownloadDialog)this.dialog.target).retryButton.setVisibility(View.GONE);
		    	  if(((DownloadDialog)this.dialog.target).onFinished != null) {
		    		  ((DownloadDialog)this.dialog.target).onFinished.run();
		    	  }
		      }
	   }
}
