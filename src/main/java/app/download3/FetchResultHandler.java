/*
 * Receives the answer of the book availability check. A false answer shows a "not available"
 * dialog built through ConfirmDialog.create and then runs onDone. A true answer passes onDone and
 * the other fields to BookDownloader.openBookOrDownload.
 */
package app.download3;

import androidx.fragment.app.Fragment;

import app.groupmessage.GroupMessageSocketClient;
import app.model.BusRoute;
import app.model.StudentInfo;
import com.ralravik.eclassstudent.R;

public final class FetchResultHandler implements ResultCallback {
	   public final Fragment fragment;
	   public final Runnable onDone;
	   public final int bookId;
	   public final String bookTitle;
	   public final BusRoute client;
	   public final StudentInfo info;
	   public final Boolean autoRetry;

	   public FetchResultHandler(int bookId, Runnable onDone, BusRoute client, StudentInfo info, Fragment fragment, Boolean autoRetry, String bookTitle) {
	      this.fragment = fragment;
	      this.onDone = onDone;
	      this.bookId = bookId;
	      this.bookTitle = bookTitle;
	      this.client = client;
	      this.info = info;
	      this.autoRetry = autoRetry;
	   }

	   @Override
	   public final void onResult(boolean flag) {
		   Fragment fragment = this.fragment;
	       Runnable onDone = this.onDone;
		   if(!flag) {
	         // The dialog uses the fragment's child fragment manager, so it belongs to that
	         // fragment.
	         GroupMessageSocketClient dialog = ConfirmDialog.create(fragment.getChildFragmentManager());
	         dialog.socket = fragment.getString(R.string.ebook_not_available_message);
	         dialog.headers = fragment.getString(R.string.ebook_not_available_title);
	         dialog.account = fragment.getString(R.string.confirm);
	         dialog.connected = false;
	         dialog.showConfirmDialog();
	         // onDone runs right after the dialog is shown, not when the dialog is closed.
	         if(onDone != null) {
	            onDone.run();
	         }
	      } else {
	    	  Boolean autoRetry = this.autoRetry;
	    	  BookDownloader.openBookOrDownload(this.bookId, onDone, client, info, fragment, autoRetry, this.bookTitle);
	      }
	   }
}
