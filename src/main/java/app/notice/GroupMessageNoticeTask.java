/*
 * Downloads an image off the main thread and posts it as a big-picture notification. The caller
 * fills the public fields before execute, because onPostExecute reads all of them on the main
 * thread.
 */
package app.notice;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import app.model.BusRoute;
import app.model.StudentInfo;
import app.push.util.PushUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Shows the notification of a push message with an attachment: loads the attached image (the
 * URL given to execute) and shows it as the notification's big picture.
 */
public final class GroupMessageNoticeTask extends AsyncTask<String, Void, Bitmap> {
    public WeakReference<Context> contextRef;
    public BusRoute account;
    public StudentInfo student;
    public String contentTitle;
    public String contentText;
    public String tickerText;
    public String summaryText;
    public int notificationId;

    @Override
    protected final Bitmap doInBackground(String... urls) {
        // Only the first URL is read. The try-with-resources closes the stream, and any failure
        // returns null instead of ending the task.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        Context context = contextRef.get();
        // The context is held weakly, so if it has been collected, no notification is shown.
        if (context == null) return;
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
        style.setBigContentTitle(contentTitle);
        style.setSummaryText(summaryText);
        // notificationId serves as both the pending intent's id and the notify id, so a later
        // message with the same id replaces the earlier one. A null bitmap from a failed download
        // still reaches the style.
        NotificationCompat.Builder builder = PushUtils.buildNotification(context, contentTitle, contentText, tickerText, style,
                PushUtils.messagePendingIntent(context, account, student.appStudentId, notificationId));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }
}
