/*
 * Posts a notification for a finished download that opens the file in a viewer app when tapped.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.push.util.buildNotification

object NotificationHelper {
    /** Tells that a file was saved to Downloads; a tap on the notification opens it. */
    @JvmStatic
    fun notifyDownloaded(context: Context, uri: Uri, fileName: String?, mimeType: String?, id: Int) {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Using id as the request code keeps each download's pending intent distinct.
        // FLAG_IMMUTABLE is required on Android 12 and later.
        val open = PendingIntent.getActivity(context, id, view, PendingIntent.FLAG_IMMUTABLE)
        // The file name fills the title, the text and the ticker alike.
        val builder = buildNotification(context, fileName, fileName, fileName, NotificationCompat.BigTextStyle(), open)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, builder.build())
    }
}
