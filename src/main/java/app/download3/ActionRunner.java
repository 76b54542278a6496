/*
 * Defers one of two book-opening steps until run() is called, choosing by the constructor used.
 * Mode 0 hands every field to BookDownloader.showDownloadDialog. Mode 1 runs the callback, then
 * either opens the book at once when offline or asks BookDownloader.checkBookAvailable first and
 * lets a FetchResultHandler open it on a positive answer.
 */
package app.download3;

import androidx.fragment.app.Fragment;

import app.model.BusRoute;
import app.model.StudentInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

public final class ActionRunner implements Runnable {
	   public final Runnable callback;
	   public final int mode;
	   public final Fragment fragment;
	   public final int bookId;
	   public final String bookTitle;
	   public final BusRoute client;
	   public final StudentInfo info;
	   public final Boolean flag;

	   /**
	    * Mode 0 constructor; only the parameter order, with the callback last, tells it apart from
	    * the mode 1 one.
	    */
	   public ActionRunner(Fragment fragment, int bookId, String bookTitle, BusRoute client, StudentInfo info, Boolean flag, Runnable callback) {
		  this.mode = 0;
	      this.fragment = fragment;
	      this.bookId = bookId;
	      this.bookTitle = bookTitle;
	      this.client = client;
	      this.info = info;
	      this.flag = flag;
	      this.callback = callback;
	   }
	   
		/**
		 * Mode 1 constructor, with the callback first.
		 */
		public ActionRunner(Runnable callback, Fragment fragment, int bookId, String bookTitle, BusRoute client, StudentInfo info, Boolean flag) {
			this.mode = 1;
			this.callback = callback;
			this.fragment = fragment;
			this.bookId = bookId;
			this.bookTitle = bookTitle;
			this.client = client;
			this.info = info;
			this.flag = flag;
		}

	   @Override
	   public final void run() {
		   switch (this.mode) {
		   case 0: {
			      BookDownloader.showDownloadDialog(this.fragment, this.bookId, this.bookTitle, this.client, this.info, this.flag, this.callback);
			      break;
		   }
		   default: {
			      // The callback runs before any availability check, so it is passed on below as
			      // null and does not run a second time.
			      Runnable before = this.callback;
			      if(before != null) {
			         before.run();
			      }

			      Fragment host = this.fragment;
			      Boolean retry = this.flag;
			      // Offline, the availability check is skipped and the book is opened or
			      // downloaded straight away.
			      if(!BookDownloader.isNetworkAvailable(host.getContext())) {
			         String tag = MyApplication.TAG;
			         BookDownloader.openBookOrDownload(this.bookId, null, this.client, this.info, host, retry, this.bookTitle);
			      } else {
			    	  BookDownloader.checkBookAvailable(host, this.bookId, this.client, this.info, new FetchResultHandler(this.bookId, null, this.client, this.info, host, retry, this.bookTitle));
			      }
	
			      break;
		   }
		   }
	   }
}
