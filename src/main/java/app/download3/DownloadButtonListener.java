/*
 * Handles the retry button (action 0) and the cancel button (any other action) of a
 * DownloadDialog.
 */
package app.download3;

import android.view.View;

import app.background.BackgroundTask;
import com.ralravik.eclassstudent.R;

public final class DownloadButtonListener implements View.OnClickListener {
	public final DownloadDialog dialog;
	public final int action;

	public DownloadButtonListener(DownloadDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}
	   
	@Override
	public final void onClick(View view) {
		   
		switch (this.action) {
		case 0: {
		      // Retry does nothing when no job exists, which is the case when the dialog was
		      // created without arguments.
		      DownloadDialog target = this.dialog;
		      if(target.downloadJob != null) {
		    	  target.statusView.setVisibility(View.GONE);
			      target.percentView.setVisibility(View.VISIBLE);
			      target.sizeView.setVisibility(View.VISIBLE);
			      target.progressBar.setVisibility(View.VISIBLE);
			      target.gifView.setImageResource(R.drawable.ebook_downloading);
			      target.retryButton.setVisibility(View.GONE);
			   
			      DownloadJob downloadJob = target.downloadJob;
			      // A new BackgroundTask starts only when the job has recorded errors; otherwise
			      // only the progress views are shown again.
			      if(!downloadJob.errors.isEmpty()) {
			    	  downloadJob.loader = new BackgroundTask(10, downloadJob);
			    	  downloadJob.loader.execute(new Integer[]{downloadJob.bookId});
			      }
		      }
		      break;
		}
		default: {
		      DownloadDialog target = this.dialog;
		      // The running task is cancelled with interruption only while the bar is below 100
		      // and a job exists. onFinished and dismiss run in either case.
		      if(target.progressBar.getProgress() < 100 && target.downloadJob != null) {
		    	  BackgroundTask task = target.downloadJob.loader;
			      if(task != null) {
			    	  task.cancel(true);
			      }
		      }
		      if(target.onFinished != null) {
		    	  target.onFinished.run();
		      }
		      target.dismiss();
		      break;
		}
		}
	   }

}
