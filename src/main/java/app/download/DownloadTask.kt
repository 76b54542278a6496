/*
 * Decodes a Base64 payload and saves it under the public Downloads location as a Runnable. It uses
 * MediaStore on API 29 and later and writes the file directly on older versions. kind picks the
 * caller type: 0 expects a FileSaverBridge owner and only shows a toast, while 1 expects an
 * AssessmentJsBridge and also posts a download notification. The constructor arguments are typed
 * Any? and cast inside run, so they must match kind. Any other kind does nothing.
 */
package app.download

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import androidx.core.content.FileProvider
import app.assessment.AssessmentJsBridge
import app.notification.NotificationHelper
import com.ralravik.eclassstudent.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DownloadTask(
    private val owner: Any?,
    private val base64Data: Any?,
    private val fileName: Any?,
    private val mimeType: Any?,
    private val kind: Int
) : Runnable {

    /**
     * Resolves both paths canonically and rejects names that land outside dir. For example, dir
     * /sdcard/Download with name "../a.pdf" resolves to /sdcard/a.pdf, which lacks the prefix
     * "/sdcard/Download/", so the method throws. An empty name resolves to dir itself and is
     * rejected too.
     */
    private fun fileInside(dir: File, name: String?): File {
        val file = File(dir, name)
        val basePath = dir.canonicalFile.path
        if (!file.canonicalPath.startsWith(basePath + File.separator)) {
            throw IOException("Invalid file name")
        }
        return file
    }

    override fun run() {
        when (kind) {
            0 -> {
                val base64Data = base64Data as String?
                val bridge = owner as FileSaverBridge
                // The owner cast above sits outside the try, so a wrong owner type escapes run. A
                // null context skips the save with no feedback.
                val context = bridge.owner.context
                if (context != null) {
                    val applicationContext = context.applicationContext
                    try {
                        // Malformed Base64 throws IllegalArgumentException; the catch turns that,
                        // like every failure below, into the retry toast.
                        val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                        val fileName = fileName as String?
                        if (Build.VERSION.SDK_INT < 29) {
                            // This pre-29 branch writes to the public directory directly, which
                            // depends on external storage write access.
                            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            if (!downloadsDir.exists() && !downloadsDir.mkdirs()) {
                                throw IOException("Failed to create downloads directory")
                            }
                            val file = fileInside(downloadsDir, fileName)
                            FileOutputStream(file).use { it.write(bytes) }
                        } else {
                            val values = ContentValues()
                            // The keys are the raw MediaStore column names for display name, MIME
                            // type and pending state.
                            values.put("_display_name", fileName)
                            val mimeType = mimeType as String?
                            if (!mimeType.isNullOrEmpty()) {
                                values.put("mime_type", mimeType)
                            }
                            // Keep the entry hidden until the bytes are written.
                            values.put("is_pending", 1)
                            // A null insert result is turned into an exception so that the failure
                            // toast is shown.
                            val uri = applicationContext.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                                ?: throw IOException("Failed to create download entry")
                            applicationContext.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
                            values.clear()
                            values.put("is_pending", 0)
                            // Clearing is_pending after the write makes the finished file visible
                            // to other apps.
                            applicationContext.contentResolver.update(uri, values, null, null)
                        }
                        Toast.makeText(applicationContext, R.string.image_saved, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Toast.makeText(applicationContext, R.string.ebook_download_retry, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            1 -> {
                val base64Data = base64Data as String?
                val bridge = owner as AssessmentJsBridge
                val activity = bridge.activity
                try {
                    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val fileName = fileName as String?
                    val mimeType = mimeType as String?
                    val uri: Uri
                    // The branch order is the reverse of kind 0, but the split at API 29 is the
                    // same.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val values = ContentValues()
                        values.put("_display_name", fileName)
                        if (!mimeType.isNullOrEmpty()) {
                            values.put("mime_type", mimeType)
                        }
                        // Keep the entry hidden until the bytes are written.
                        values.put("is_pending", 1)
                        uri = activity.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                            ?: throw IOException("Failed to create download entry")
                        activity.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
                        values.clear()
                        values.put("is_pending", 0)
                        activity.contentResolver.update(uri, values, null, null)
                    } else {
                        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        if (!downloadsDir.exists() && !downloadsDir.mkdirs()) {
                            throw IOException("Failed to create downloads directory")
                        }
                        val file = fileInside(downloadsDir, fileName)
                        FileOutputStream(file).use { it.write(bytes) }
                        // Direct files need a content URI before other apps can open them from the
                        // notification. The authority must match a FileProvider declared as
                        // packageName + ".fileprovider".
                        uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                    }
                    // The current time in milliseconds is truncated to Int for the notification
                    // id, so separate downloads usually get separate notifications.
                    NotificationHelper.notifyDownloaded(
                        activity,
                        uri,
                        fileName,
                        mimeType,
                        System.currentTimeMillis().toInt()
                    )
                    Toast.makeText(activity, R.string.image_saved, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(activity, R.string.ebook_download_retry, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
