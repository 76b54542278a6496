/*
 * Runs a book download inside a dialog that back presses and outside taps cannot close.
 * onCreateView binds the views, attaches the retry and cancel listeners, then builds a DownloadJob
 * from the ids in its arguments and starts it on a BackgroundTask. ProgressUpdater, SizeUpdater
 * and DownloadFinishedTask later update these views by casting an AppActionHandler's target back
 * to this class, so the view fields are bound before the job starts.
 */
package app.download3;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.background.BackgroundTask;
import app.ebook2.EbookDownloadStore;
import app.ebooklink.EbookLinks;
import app.main.AppActionHandler;
import app.model.StudentInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class DownloadDialog extends DialogFragment {

	/**
	 * Stays null when there are no arguments; both button listeners check for this.
	 */
	public DownloadJob downloadJob;
	public CallbackRunnable onFinished;
	public ActionRunner pending;

	public GifImageView gifView;
	public Button retryButton;
	public Button cancelButton;
	public TextView titleView;
	public TextView statusView;
	public TextView percentView;
	public TextView sizeView;
	public ProgressBar progressBar;


	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setStyle(1, R.style.ElibDownloadDialog);
		// Only the cancel button, which also runs onFinished, closes the dialog through the code
		// shown here.
		this.setCancelable(false);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parentView, Bundle bundle) {
		View dialogView = inflater.inflate(R.layout.elib_download_dialog, parentView, false);
		progressBar = dialogView.findViewById(R.id.download_progress);
		gifView = dialogView.findViewById(R.id.download_gif);
		titleView = dialogView.findViewById(R.id.groupTitleText);
		statusView = dialogView.findViewById(R.id.download_status);
		sizeView = dialogView.findViewById(R.id.download_size);
		percentView = dialogView.findViewById(R.id.download_percent);
		retryButton = dialogView.findViewById(R.id.retry_button);
		cancelButton = dialogView.findViewById(R.id.negative_button);
		retryButton.setOnClickListener(new DownloadButtonListener(this, 0));
		cancelButton.setOnClickListener(new DownloadButtonListener(this, 1));
		Bundle arguments = getArguments();
		if(arguments != null) {
			int book_id = arguments.getInt("book_id");
			String book_title = arguments.getString("book_title");
			int account_id = arguments.getInt("app_account_id");
			int student_id = arguments.getInt("app_student_id");
			titleView.setText(book_title);
			// The application context is cast to MyApplication, which the DAOs and the job both
			// need.
			MyApplication application = ((MyApplication)requireActivity().getApplicationContext());
			AccountDao dao = new AccountDao(application);
			StudentInfoDao dao_2 = new StudentInfoDao(application);
			// The stored account and student are loaded to build the book URL.
			String book_url = EbookLinks.bookUrl(dao.getAccount(account_id), dao_2.getStudentByStudentId(student_id), book_id);
			AppActionHandler callback = new AppActionHandler(24, this);
			DownloadJob downloadJob = new DownloadJob();
			downloadJob.files = new ArrayList();
			downloadJob.errors = new ArrayList();
			downloadJob.active = true;
			downloadJob.app = application;
			downloadJob.bookId = book_id;
			downloadJob.bookTitle = book_title;
			downloadJob.bookUrl = book_url;
			downloadJob.callback = callback;
			downloadJob.helper = new EbookDownloadStore(application, 8);
			// If loading the student fails, itemId becomes -1, so getBookDir uses the epubs folder
			// itself and no per-item subfolder, and the token is empty.
			try {
				StudentInfo student_3 = new StudentInfoDao(application).getStudentByStudentId(student_id);
				downloadJob.itemId = student_3.id;
				downloadJob.token = student_3.token;
				downloadJob.schoolCode = student_3.schoolCode;
				downloadJob.appUserId = student_3.appUserId;
			} catch (Exception e) {
				downloadJob.itemId = -1;
				downloadJob.token = "";
			}

			downloadJob.files.clear();
			downloadJob.errors.clear();
			downloadJob.loader = new BackgroundTask(10, downloadJob);
			// The book id is the task's only argument.
			downloadJob.loader.execute(new Integer[]{downloadJob.bookId});
			this.downloadJob = downloadJob;
		}

		return dialogView;
	}
}
