package app.download3;

import app.background.BackgroundTask;
import app.ebook2.EbookDownloadStore;
import app.main.AppActionHandler;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * State of one book download, shared by the dialog and its background task.
 */
public final class DownloadJob {
	   public MyApplication app;
	   public int bookId;
	   public String bookTitle;
	   public String bookUrl;
	   public AppActionHandler callback;
	   public File dir;
	   public EbookDownloadStore helper;
	   public boolean active;
	   public BackgroundTask loader;
	   public ArrayList files;
	   public ArrayList errors;
	   public JSONObject json;
	   public int itemId;
	   public String token;
	   public String schoolCode;
	   public int appUserId;
	   // Cleared by the download task when the free space is under three times the book's size.
	   public boolean hasEnoughSpace = true;


	   // The "epubs" folder, with a subfolder per item id when one is known.
	   public final File getBookDir(MyApplication application) {
	      File folder = new File(application.getFilesDir(), "epubs");
	      if(!folder.exists()) {
	         folder.mkdirs();
	      }

	      int id = this.itemId;
	      // Only positive ids get a subfolder, e.g. 42 gives files/epubs/42. Zero and -1 stay in
	      // epubs.
	      if(id > 0) {
	         folder = new File(folder, String.valueOf(id));
	      }

	      // The folder is created here when the id subfolder is new.
	      if(!folder.exists()) {
	         folder.mkdirs();
	      }

	      return folder;
	   }
}
