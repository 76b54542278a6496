/*
 * Opens the image attachment of a group message in a full-screen viewer when its view is tapped.
 * For a record whose description is "I", onClick reads the message's rows from
 * group_message_attachment by record id and takes a FilePath. It then starts
 * GroupMessageImageActivity from the nearest enclosing Activity, with a scale-up animation from
 * the tapped view and the path and message id as extras. Records with another description, or with
 * no attachment row, open nothing.
 */
package app.groupmessage;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.AppDatabaseHelper;
import app.model.Record;

import com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity;
import com.ralravik.eclassstudent.includes.MyApplication;

public final class AttachmentClickListener implements View.OnClickListener {
   public final int kind;
   public final Record record;

   public AttachmentClickListener(Record record, int kind) {
      this.kind = kind;
      this.record = record;
   }

   @Override
   public final void onClick(View view) {
      // kind picks a branch, but case 0 and default run the same steps, so every kind value
      // behaves alike.
      switch(this.kind) {
      case 0: {
         Context context = view.getContext();
         String tag = MyApplication.appTag;
         // The worker is initialized with a fresh helper on each click before getInstance is used;
         // the database it opens is handed back through MessageDao.releaseDatabase once the cursor
         // is closed.
         GenericWorker.initialize(new AppDatabaseHelper(context));
         Record item = this.record;
         String path = null;
         if (item.description.equals("I")) {
            String query = "SELECT * FROM group_message_attachment WHERE AppGroupMessageID = '" + this.record.id + "'";
            Cursor cursor = GenericWorker.getInstance().openDatabase().rawQuery(query, (String[])null);
            // Each row overwrites path, so with several attachment rows the last one wins: rows
            // a.jpg then b.jpg give b.jpg. With no rows path stays null and nothing opens.
            if (cursor.moveToFirst()) {
               do {
                  path = cursor.getString(cursor.getColumnIndex("FilePath"));
               } while(cursor.moveToNext());
            }

            cursor.close();
            MessageDao.releaseDatabase();
         }

         if (path != null) {
            Intent intent = new Intent(view.getContext(), GroupMessageImageActivity.class);
            intent.putExtra("attachmentPath", path);
            intent.putExtra("appGroupMessageID", this.record.id);
            // The animation grows from the view's own bounds, from (0,0) to its width and height.
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            Context current = view.getContext();

            Activity activity;
            // A view's context may be a ContextWrapper around the Activity, so the loop unwraps
            // getBaseContext until it reaches an Activity or a non-wrapper context. If no Activity
            // turns up, the viewer is not started.
            for(activity = null; current instanceof ContextWrapper; current = ((ContextWrapper)current).getBaseContext()) {
               if (current instanceof Activity) {
                  activity = (Activity)current;
                  break;
               }
            }

            if (activity != null) {
               activity.startActivity(intent, options.toBundle());
            }
         }
         break;
      }
      // Same lookup and launch as case 0.
      default: {
         Context context = view.getContext();
         String tag = MyApplication.appTag;
         GenericWorker.initialize(new AppDatabaseHelper(context));
         Record item = this.record;
         String path = null;
         if (item.description.equals("I")) {
            String query = "SELECT * FROM group_message_attachment WHERE AppGroupMessageID = '" + this.record.id + "'";
            Cursor cursor = GenericWorker.getInstance().openDatabase().rawQuery(query, (String[])null);
            if (cursor.moveToFirst()) {
               do {
                  path = cursor.getString(cursor.getColumnIndex("FilePath"));
               } while(cursor.moveToNext());
            }

            cursor.close();
            MessageDao.releaseDatabase();
         }

         if (path != null) {
            Intent intent = new Intent(view.getContext(), GroupMessageImageActivity.class);
            intent.putExtra("attachmentPath", path);
            intent.putExtra("appGroupMessageID", this.record.id);
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            Context current = view.getContext();

            Activity activity;
            for(activity = null; current instanceof ContextWrapper; current = ((ContextWrapper)current).getBaseContext()) {
               if (current instanceof Activity) {
                  activity = (Activity)current;
                  break;
               }
            }

            if (activity != null) {
               activity.startActivity(intent, options.toBundle());
            }
         }
      }
      }

   }
}
