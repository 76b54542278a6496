/*
 * Helper functions for push handling, logging, file I/O, notifications and long arithmetic, shared
 * through one file-level class. An incoming push message goes through savePushMessage, which may
 * store it through MessageDao and then calls showPushNotification. That function builds an
 * inbox-style notification with buildPushNotification and one of the two pending-intent builders,
 * or hands the message to GroupMessageNoticeTask when it has an attachment. The logging functions
 * share the mutable logDir, logFileName and logHeader fields and do nothing until the name and
 * header are set. The remaining helpers are standalone and hold no state.
 */
@file:JvmName("PushUtils")

package app.push.util

import app.accountdb.AccountDao
import app.accountdb.MessageDao
import app.accountdb.StudentInfoDao
import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.login.LoadingActivity as LaunchActivity
import app.model.BusRoute as Account
import app.model.ItemEntry as PushMessage
import app.notice.GroupMessageCheckTask
import app.notice.GroupMessageNoticeTask
import android.text.TextUtils as TextChecks
import androidx.core.app.NavUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.app.NotificationCompat
import com.ralravik.eclassstudent.includes.pushservices.huawei.HuaweiPushService
import com.ralravik.eclassstudent.login.LoadingActivity
import com.ralravik.eclassstudent.main.MainActivity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.sql.Timestamp
import java.util.concurrent.ExecutionException

/*
 * Static helpers:
 * - Push message storage and notifications
 * - Logging to a size-limited file
 * - Stream and file I/O
 * - Image header and orientation helpers
 * - Long arithmetic
 * - Annotation/reflection helpers and built-ins parsing
 */

/** Directory the log file is written to. */
@JvmField
var logDir: String = ""

/** Name of the log file inside [logDir]. */
@JvmField
var logFileName: String = ""

/** Text written at the start of every log line. */
@JvmField
var logHeader: String = ""

/**
 * Stores an incoming push message in the message database (unless it is a group message)
 * and then shows its notification.
 */
fun savePushMessage(service: HuaweiPushService, message: JSONObject) {
    // Group messages are never stored here; they go straight to the notification path, which
    // re-reads the same JSON.
    if (isGroupMessage(message)) {
        showPushNotification(service, message)
        return
    }
    try {
        val accountDao = AccountDao(service)
        val studentInfoDao = StudentInfoDao(service)
        val messageDao = MessageDao(service, 3)
        // Only the first account returned is used; with no accounts the function returns and no
        // notification is shown.
        val accounts = accountDao.getAccounts(false)
        if (accounts.size <= 0) return
        val account = accounts[0] as Account
        // A missing student ends processing silently, again without a notification.
        val student = studentInfoDao.getStudentByAccountId(account.serviceType) ?: return

        val title = com.bumptech.glide.c_2.N(message.getString("MessageTitle"))
        val content = com.bumptech.glide.c_2.N(message.getString("MessageContent"))
        val apiVersion = message.getInt("ApiVersion")
        val extra = JSONObject(message.getString("ExtraJson"))
        val schoolCode = extra.getString("SchoolCode")
        val userMapping = extra.getJSONObject("UserMapping")
        // CategoryID is optional and defaults to -1, while IntranetReferenceID is required, so a
        // message without it throws JSONException and is dropped.
        val categoryId = extra.optInt("CategoryID", -1)
        val referenceId = extra.getInt("IntranetReferenceID")
        // Defaults to the receive time; if NotifyDateTime is present but fails to parse, the
        // exception is printed and the current time is kept.
        var notifyTime = Timestamp(System.currentTimeMillis())
        try {
            if (extra.has("NotifyDateTime")) {
                notifyTime = com.bumptech.glide.c_2.parseTimestamp(extra.getString("NotifyDateTime"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val fromModule = if (extra.has("FromModule")) extra.getString("FromModule") else ""
        val moduleRecordId = if (extra.has("ModuleRecordID")) extra.getString("ModuleRecordID") else ""
        val attachmentUrl = if (extra.has("AttachmentUrl")) extra.getString("AttachmentUrl") else ""
        // The three flags become 1 only when the string is exactly "1"; any other value, including
        // "true", gives 0.
        val important = if (extra.has("ImportantMessage") && extra.getString("ImportantMessage") == "1") 1 else 0
        val starred = if (extra.has("Starred") && extra.getString("Starred") == "1") 1 else 0
        val pinned = if (extra.has("Pinned") && extra.getString("Pinned") == "1") 1 else 0
        val meetingUrl = if (extra.has("MeetingUrl")) extra.getString("MeetingUrl") else ""
        val fileAttachmentUrl = if (extra.has("FileAttachmentUrl")) extra.getString("FileAttachmentUrl") else ""
        val fileName = if (extra.has("FileName")) com.bumptech.glide.c_2.N(extra.getString("FileName")) else ""

        // The change-password broadcast goes out before the school and user checks, so it is sent
        // even for a message that is rejected below.
        if (fromModule != null && fromModule == "changePwd") {
            val intent = Intent("ChangePwdIntent")
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent)
        }

        // API version 2 and above match recipients by the student's userId; older versions match
        // by the account's routeNumber.
        val userKey = if (apiVersion >= 2) student.userId.toString() else account.routeNumber
        // The message is accepted only if it targets the account's school and UserMapping has an
        // entry for this user key; returning here also skips the notification.
        if (account.destination != schoolCode || userKey == null || userMapping == null || userMapping.opt(userKey) == null) {
            return
        }
        // Only store messages that are not in the database yet
        if (messageDao.countPushMessages(referenceId, student.appStudentId) == 0L) {
            messageDao.insertPushMessage(
                PushMessage(
                    account.serviceType, student.appStudentId, schoolCode, referenceId, title, content,
                    notifyTime, fromModule, moduleRecordId, attachmentUrl, 0, null, important, pinned,
                    starred, meetingUrl, fileAttachmentUrl, fileName, categoryId
                )
            )
        }
    } catch (e: JSONException) {
        // A JSON error anywhere above returns before the notification, so a malformed message is
        // neither stored nor shown.
        e.printStackTrace()
        return
    }
    // The notification is built after the insert, so the message list it reads already contains
    // the new message.
    showPushNotification(service, message)
}

/**
 * Returns whether the push message comes from the group message module.
 */
fun isGroupMessage(message: JSONObject): Boolean {
    return try {
        // A missing ExtraJson or FromModule field raises JSONException and is treated as not a
        // group message.
        JSONObject(message.getString("ExtraJson")).getString("FromModule") == "GroupMessage"
    } catch (e: JSONException) {
        e.printStackTrace()
        false
    }
}

/**
 * Maps the content behind [uri] read-only into memory. Returns null if it cannot be opened.
 */
fun openMappedFile(context: Context, uri: Uri): MappedByteBuffer? {
    val resolver = context.contentResolver
    return try {
        // Returns null when the resolver gives no descriptor; the mapping stays usable after the
        // stream and descriptor are closed by use, as mapped buffers do not depend on their
        // channel.
        resolver.openFileDescriptor(uri, "r", null)?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).use { stream ->
                val channel = stream.channel
                val size = channel.size()
                channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
            }
        }
    } catch (e: IOException) {
        // Only IOException is mapped to null; other exceptions from the resolver propagate.
        null
    }
}

/**
 * Multiplies two longs, clamping to [Long.MAX_VALUE] or [Long.MIN_VALUE] instead of
 * silently overflowing.
 */
fun saturatedMultiply(a: Long, b: Long): Long {
    // Sum of leading zeros and leading ones of both operands
    val leadingZerosTimesTwo = java.lang.Long.numberOfLeadingZeros(a) + java.lang.Long.numberOfLeadingZeros(a.inv()) +
            java.lang.Long.numberOfLeadingZeros(b) + java.lang.Long.numberOfLeadingZeros(b.inv())

    // Each operand contributes roughly twice its count of redundant sign bits. For a = 3 and b = 5
    // the sum is 62 + 61 = 123, above 65, so the plain product is returned.
    if (leadingZerosTimesTwo > (Long.SIZE_BITS + 1)) {
        // The product cannot overflow
        return a * b
    }

    // Long.MAX_VALUE, or Long.MIN_VALUE when the signs differ
    val limit = Long.MAX_VALUE + ((a xor b) ushr (Long.SIZE_BITS - 1))

    // Sums of 64 or 65 are borderline and are checked exactly; limit is MAX_VALUE plus the sign
    // bit of a xor b, which wraps to MIN_VALUE when the signs differ.
    if (leadingZerosTimesTwo >= Long.SIZE_BITS) {
        // A negative value multiplied with Long.MIN_VALUE always overflows.
        return if (a < 0 && b == Long.MIN_VALUE) limit else {
            // Detect overflow through wraparound.
            val product = a * b
            // Dividing the wrapped product back by a detects overflow. For a = 0 the product is 0
            // and the division is skipped.
            if (a != 0L && product / a != b) limit else product
        }
    }

    // Sums below 64 always overflow. For a = b = 2^32 each operand gives 31, the sum is 62, and
    // MAX_VALUE is returned because the signs match.
    return limit
}

/**
 * Shows the notification for an incoming push message, either for a group message or
 * for the unread messages of the current student.
 */
fun showPushNotification(service: HuaweiPushService, message: JSONObject) {
    // Repeats the account, student and JSON lookups of savePushMessage, so it can be called
    // directly for group messages that were never stored.
    try {
        val accountDao = AccountDao(service)
        val studentInfoDao = StudentInfoDao(service)
        val messageDao = MessageDao(service, 3)
        val accounts = accountDao.getAccounts(false)
        if (accounts.size <= 0) return
        val account = accounts[0] as Account
        val student = studentInfoDao.getStudentByAccountId(account.serviceType) ?: return

        val title = com.bumptech.glide.c_2.N(message.getString("MessageTitle"))
        val content = com.bumptech.glide.c_2.N(message.getString("MessageContent"))
        val apiVersion = message.getInt("ApiVersion")
        val extra = JSONObject(message.getString("ExtraJson"))
        val schoolCode = extra.getString("SchoolCode")
        val userMapping = extra.getJSONObject("UserMapping")
        val fromModule = if (extra.has("FromModule")) extra.getString("FromModule") else ""
        val attachmentUrl = if (extra.has("AttachmentUrl")) extra.getString("AttachmentUrl") else ""
        val isChangePassword = fromModule != null && fromModule == "changePwd"
        val isGroup = isGroupMessage(message)
        val userKey = if (apiVersion >= 2) student.userId.toString() else account.routeNumber
        // Notifications are shown only for account types 1 and 6 and only when the school code and
        // user mapping match, using the same user key rule as savePushMessage.
        val accountType = account.type
        if ((accountType == 1 || accountType == 6) && account.destination == schoolCode && userMapping != null &&
            userKey != null && userMapping.opt(userKey) != null
        ) {
            if (isGroup) {
                // GroupID is required for group messages; without it a JSONException is caught at
                // the end and nothing is shown.
                val groupId = extra.getInt("GroupID")
                val isAppInForeground: Boolean = try {
                    // get() blocks the calling thread until the task finishes; interruption or
                    // failure counts as false, so the notification is still shown.
                    GroupMessageCheckTask(0).execute(service).get() as Boolean
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    false
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    false
                }
                // The preference value is compared with "<schoolCode>_<groupId>", for example
                // "S01_12" for school S01 and group 12.
                val prefs = service.getSharedPreferences("MyPrefsFile", 0)
                val currentGroup = prefs.getString("group message current school and group", "")
                val messagingActive = prefs.getBoolean("is messaging fragment active", false)
                // The user is already looking at this group
                if (isAppInForeground && currentGroup == String.format("%s_%d", schoolCode, groupId) && messagingActive) {
                    return
                }
                // The notification id is the appStudentId for both group and personal messages, so
                // a newer notification for the same student replaces the older one.
                val notificationId = student.appStudentId
                val style = NotificationCompat.InboxStyle()
                style.setBigContentTitle(title)
                style.setSummaryText(service.getString(R.string.group_message))
                if (content != null) {
                    style.addLine(content)
                }
                val builder = buildPushNotification(
                    service, title, content, title, style,
                    groupMessagePendingIntent(service, account, student.appStudentId, notificationId, groupId)
                )
                (service.getSystemService("notification") as NotificationManager).notify(notificationId, builder.build())
            } else {
                // The recipient line uses chineseName when the value is "zh" or "zh_TW" and
                // englishName when it is "en"; for any other value it stays the bare "To: ".
                val isChinese = com.bumptech.glide.c_2.V() == "zh"
                var recipient = "To: "
                if (!isChinese && com.bumptech.glide.c_2.V() != "zh_TW") {
                    if (com.bumptech.glide.c_2.V() == "en") {
                        recipient = "To: " + student.englishName
                    }
                } else {
                    recipient = "To: " + student.chineseName
                }
                val unreadMessages = ArrayList<PushMessage>()
                // The list comes from listPushMessages for this student and provides both the
                // summary count and the inbox lines below.
                unreadMessages.addAll(messageDao.listPushMessages(student.appStudentId) as ArrayList<PushMessage>)
                val notificationId = student.appStudentId
                // An empty list cancels the student's current notification, but processing
                // continues, so the badge broadcast and a new notification still follow.
                if (unreadMessages.size == 0) {
                    (service.getSystemService("notification") as NotificationManager).cancel(notificationId)
                }
                // The badge text is "99+" above 99 messages, the count from 1 to 99, and "0"
                // otherwise; 150 messages give "99+".
                val badgeDao = MessageDao(service, 3)
                val badgeIntent = Intent("ReloadBadge")
                val badgeMessages = badgeDao.listPushMessages(student.appStudentId)
                badgeIntent.putExtra(
                    "PushMessage",
                    if (badgeMessages.size > 99) "99+" else if (badgeMessages.size > 0) badgeMessages.size.toString() else "0"
                )
                LocalBroadcastManager.getInstance(service).sendBroadcast(badgeIntent)
                // With an attachment URL the notification is left to GroupMessageNoticeTask, which
                // receives the texts and id through its fields before execute; the context is held
                // only weakly.
                if (attachmentUrl.length > 0) {
                    val task = GroupMessageNoticeTask()
                    task.contextRef = WeakReference(service)
                    task.account = account
                    task.student = student
                    task.contentTitle = recipient
                    task.contentText = content
                    task.tickerText = title
                    task.summaryText = content
                    task.notificationId = notificationId
                    task.execute(attachmentUrl)
                } else {
                    // Each message adds one line as "title: content", and the summary reads for
                    // example "3 " followed by the push_new_messages string.
                    val style = NotificationCompat.InboxStyle()
                    style.setBigContentTitle(recipient)
                    style.setSummaryText(unreadMessages.size.toString() + " " + service.resources.getString(R.string.push_new_messages))
                    for (i in 0 until unreadMessages.size) {
                        val line = unreadMessages[i].title + ": " + unreadMessages[i].content
                        style.addLine(line)
                    }
                    // Change-password messages get no content intent, so tapping them only
                    // dismisses the notification through auto-cancel.
                    val builder = buildPushNotification(
                        service, recipient, content, title, style,
                        if (isChangePassword) null else messagePendingIntent(service, account, student.appStudentId, notificationId)
                    )
                    (service.getSystemService("notification") as NotificationManager).notify(notificationId, builder.build())
                }
            }
        }
    } catch (e: JSONException) {
        // Only JSONException is caught; exceptions from the DAOs or the class casts propagate to
        // the caller.
        e.printStackTrace()
    }
}

/**
 * Retrieves the exception stack trace and writes it to the log
 *
 * @param exception Exception to be logged
 */
@Synchronized
fun logException(exception: Throwable?) {
    // A null exception still writes a log line, containing only the header and a trailing ", ".
    val list = ArrayList<String>()
    val exceptionStr = if (exception != null) {
        val errors = StringWriter()
        exception.printStackTrace(PrintWriter(errors))
        errors.toString()
    } else ""
    list.add(exceptionStr)
    // Top-level @Synchronized functions lock on the file class, so this nested call to writeLog
    // reuses the lock it already holds.
    writeLog(list)
}

/* Writes logs to a file. */
@Synchronized
fun writeLog(logMessages: ArrayList<String>) {
    // Logging stays off until both logFileName and logHeader are set; logDir is not checked here.
    if (TextChecks.isEmpty(logFileName) || TextChecks.isEmpty(logHeader)) return

    val ex = StringBuffer()
    // One line is built as the header followed by ", " and each message, for example header H and
    // messages a and b give "H, a, b\n".
    ex.append(logHeader)
    for (s in logMessages) {
        ex.append(", $s")
    }
    ex.append("\n")

    // The limit is compared with the file's byte length plus the line's character count.
    val MAX_LOG_SIZE = (50 * 1024).toLong()  //Max file size is 50kb.

    try {
        val dir = File(logDir)
        if (!dir.exists()) dir.mkdirs()

        val file = File(logDir, logFileName)
        if (!file.exists()) file.createNewFile()

        // Start the file over once it would grow beyond the limit
        val writer = if (file.length() + ex.length > MAX_LOG_SIZE) FileWriter(file)
        else FileWriter(file, true)
        // use closes the writer even when the write fails; any exception, including from mkdirs or
        // createNewFile, is swallowed so logging never throws.
        writer.use {
            it.write(ex.toString())
            it.flush()
        }
    } catch (ex: Exception) {
    }
}

/**
 * Builds a notification with the default channel, icon and colour.
 */
fun buildNotification(
    context: Context,
    title: String?,
    text: String?,
    ticker: String?,
    style: NotificationCompat.Style,
    contentIntent: PendingIntent?
): NotificationCompat.Builder {
    val builder: NotificationCompat.Builder
    // From API 26 a channel with id "default" is registered on every call; registering an existing
    // id again is allowed, so repeated calls are harmless.
    if (Build.VERSION.SDK_INT >= 26) {
        val channel = NotificationChannel("default", context.resources.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        builder = NotificationCompat.Builder(context, "default")
        (context.getSystemService("notification") as NotificationManager).createNotificationChannel(channel)
    } else {
        builder = NotificationCompat.Builder(context)
    }
    builder.setSmallIcon(R.drawable.push_notification_icon)
    builder.setColor(context.resources.getColor(R.color.exit_action_text))
    builder.setContentTitle(title)
    builder.setContentText(text)
    // Auto-cancel removes the notification when the user taps it.
    builder.setAutoCancel(true)
    builder.setTicker(ticker)
    builder.setDefaults(-1)
    builder.setOnlyAlertOnce(false)
    if (contentIntent != null) {
        builder.setContentIntent(contentIntent)
    }
    builder.setStyle(style)
    return builder
}

/**
 * Returns the state of the view: 2 when visible, 3 when gone and 4 when invisible
 * (a fully transparent visible view counts as invisible).
 */
fun View.toVisibilityState(): Int {
    // Transparency is checked first, so a visible view with alpha 0 reports 4 like an invisible
    // one.
    if (alpha == 0.0f && visibility == View.VISIBLE) return 4
    return when (val currentVisibility = visibility) {
        View.VISIBLE -> 2
        View.INVISIBLE -> 4
        View.GONE -> 3
        else -> throw IllegalArgumentException("Unknown visibility $currentVisibility")
    }
}

/**
 * Creates the pending intent that opens a group message, including the parent activities.
 */
fun groupMessagePendingIntent(
    service: HuaweiPushService,
    account: Account,
    appStudentId: Int,
    requestCode: Int,
    groupId: Int
): PendingIntent {
    // Builds a back stack: the parent activities declared for the target come first and the target
    // intent comes last.
    val bundle = Bundle()
    val intents = ArrayList<Intent>()
    val intent: Intent
    when (account.type) {
        1 -> {
            intent = Intent(service, MainActivity::class.java)
            // Only type 1 carries extras; type 6 receives an empty bundle and any other type
            // yields an empty Intent with no component.
            bundle.putInt("AppAccountID", account.serviceType)
            bundle.putInt("AppStudentID", appStudentId)
            bundle.putBoolean("IsFromGCM", true)
            bundle.putInt("TargetMessageGroupID", groupId)
            intent.putExtras(bundle)
            val name = ComponentName(service, MainActivity::class.java)
            val size = intents.size
            try {
                var parent = NavUtils.getParentActivityIntent(service, name)
                while (parent != null) {
                    // Each new parent is inserted at the same index, ahead of the previous one, so
                    // the root-most parent ends up first.
                    intents.add(size, parent)
                    parent = NavUtils.getParentActivityIntent(service, parent.component!!)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing activity declaration is rethrown as IllegalArgumentException, so the
                // caller gets no notification.
                throw IllegalArgumentException(e)
            }
        }
        6 -> {
            intent = Intent(service, LaunchActivity::class.java)
            intent.putExtras(bundle)
            val name = ComponentName(service, LaunchActivity::class.java)
            val size = intents.size
            try {
                var parent = NavUtils.getParentActivityIntent(service, name)
                while (parent != null) {
                    intents.add(size, parent)
                    parent = NavUtils.getParentActivityIntent(service, parent.component!!)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                throw IllegalArgumentException(e)
            }
        }
        else -> intent = Intent()
    }
    // The target is always appended, so the array passed to getActivities holds at least one
    // intent.
    intents.add(intent)
    if (intents.isEmpty()) {
        throw IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent")
    }
    val intentArray = intents.toTypedArray()
    // The extra flags go only on a copy of the first intent, the root of the launched stack.
    intentArray[0] = Intent(intentArray[0]).addFlags(268484608)
    // The request code is the notification id, so each student keeps its own pending intent.
    return PendingIntent.getActivities(service, requestCode, intentArray, 67108864, null)
}

/**
 * Creates the pending intent that opens the messages of the given account.
 */
fun messagePendingIntent(context: Context, account: Account, appStudentId: Int, requestCode: Int): PendingIntent {
    // Same extras and flags as the group variant but with no GroupID and no parent chain, so only
    // the target activity is launched.
    val bundle = Bundle()
    val intents = ArrayList<Intent>()
    val intent: Intent
    when (account.type) {
        1 -> {
            intent = Intent(context, MainActivity::class.java)
            bundle.putInt("AppAccountID", account.serviceType)
            bundle.putInt("AppStudentID", appStudentId)
            bundle.putBoolean("IsFromGCM", true)
            intent.putExtras(bundle)
        }
        6 -> {
            intent = Intent(context, LoadingActivity::class.java)
            intent.putExtras(bundle)
        }
        else -> intent = Intent()
    }
    intents.add(intent)
    if (intents.isEmpty()) {
        throw IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent")
    }
    val intentArray = intents.toTypedArray()
    intentArray[0] = Intent(intentArray[0]).addFlags(268484608)
    return PendingIntent.getActivities(context, requestCode, intentArray, 67108864, null)
}

/*
 * Formats a byte array into a lowercase hex string.
 */
fun bytesToHex(bytes: ByteArray): String {
    // Each byte becomes exactly two lowercase digits; negative bytes are formatted as unsigned, so
    // -1 becomes "ff".
    val r = StringBuilder(bytes.size * 2)
    for (b in bytes) {
        r.append(String.format("%02x", b))
    }
    return r.toString()
}

/**
 * Requires not null given object.
 */
fun requireNotNull(reference: Any?, message: String) {
    // Throws NullPointerException with the given message, not IllegalArgumentException.
    if (reference == null) {
        throw NullPointerException(message)
    }
}

/**
 * Validates that zoom levels are in correct order.
 */
fun validateZoomLevels(minimumZoom: Float, mediumZoom: Float, maximumZoom: Float) {
    // The order must be strict: equal values fail, so zooms of 1, 1 and 3 are rejected by the
    // first check.
    if (minimumZoom >= mediumZoom) {
        throw IllegalArgumentException("Minimum zoom has to be less than Medium zoom. " +
                "Call setMinimumZoom() with a more appropriate value")
    } else if (mediumZoom >= maximumZoom) {
        throw IllegalArgumentException("Medium zoom has to be less than Maximum zoom. " +
                "Call setMaximumZoom() with a more appropriate value")
    }
}

/**
 * Adds two longs, throwing [ArithmeticException] instead of silently overflowing.
 */
fun checkedAdd(a: Long, b: Long): Long {
    // Overflow is possible only when both operands have the same sign and the result's sign
    // differs. MAX_VALUE + 1 wraps to MIN_VALUE and throws.
    val result = a + b
    if (a xor b >= 0 && a xor result < 0) {
        throw ArithmeticException("overflow: checkedAdd($a, $b)")
    }
    return result
}

fun Closeable?.closeQuietly() {
    // A null receiver does nothing, and only IOException is suppressed; runtime exceptions from
    // close still propagate.
    try {
        this?.close()
    } catch (ignored: IOException) {
    }
}

fun Closeable?.closeQuietlyStrict() {
    // Runtime exceptions are rethrown and every other Exception is suppressed; Errors are not
    // caught.
    try {
        this?.close()
    } catch (e: RuntimeException) {
        throw e
    } catch (ignored: Exception) {
    }
}

/**
 * Converts a Serializable array extra into a long array. Supports conversion from
 * IntArray or LongArray. Returns null if unsupported.
 */
fun Serializable?.toLongArray(): LongArray? = when (this) {
    is IntArray -> LongArray(size) { this[it].toLong() }
    is LongArray -> this
    else -> null
}

/**
 * Copy given [InputStream] to given [OutputStream].
 */
@Throws(IOException::class)
fun copyStream(input: InputStream, output: OutputStream) {
    // Reads in 8 KB chunks until end of stream and closes neither stream.
    val buffer = ByteArray(8192)
    while (true) {
        val byteRead = input.read(buffer)
        if (byteRead == -1) break
        output.write(buffer, 0, byteRead)
    }
}

fun File.copyRawResource(resources: Resources, resId: Int): Boolean {
    // The raw resource stream is closed here because writeStreamToFile does not close its input.
    val inputStream = resources.openRawResource(resId)
    return try {
        writeStreamToFile(this, inputStream)
    } finally {
        inputStream.closeQuietly()
    }
}

private const val BUFFER_SIZE = 1024

/**
 * Writes the stream to the file, replacing its content. Returns false if writing failed.
 */
fun writeStreamToFile(file: File, stream: InputStream): Boolean {
    // Disk writes are allowed for the calling thread only during the copy; the finally block
    // restores the previous policy.
    val oldPolicy: StrictMode.ThreadPolicy = StrictMode.allowThreadDiskWrites()
    var output: FileOutputStream? = null
    return try {
        // The file is truncated, not appended to, and a partial file stays behind if reading
        // fails.
        output = FileOutputStream(file, false)
        val buffer = ByteArray(BUFFER_SIZE)
        var byteRead: Int
        while (stream.read(buffer).also { byteRead = it } != -1) {
            output.write(buffer, 0, byteRead)
        }
        true
    } catch (e: IOException) {
        // Only IOException gives false; the output stream is closed in every case.
        false
    } finally {
        output.closeQuietly()
        StrictMode.setThreadPolicy(oldPolicy)
    }
}

/**
 * Divides [dividend] by [divisor], rounding the quotient with the given [mode].
 */
fun divideRounded(dividend: Long, divisor: Long, mode: RoundingMode): Long {
    // A zero divisor throws ArithmeticException here; an exact division returns at once, so no
    // mode is applied.
    val quotient = dividend / divisor
    val remainder = dividend - divisor * quotient
    if (remainder == 0L) {
        return quotient
    }
    // 1 if the exact result is positive, -1 if it is negative
    val sign = ((dividend xor divisor) shr 63).toInt() or 1
    // The quotient is truncated toward zero, and sign is -1 or 1 depending on whether the
    // operands' signs differ. Increment moves the quotient one step away from zero in that
    // direction.
    val increment = when (mode) {
        RoundingMode.UNNECESSARY -> {
            if (remainder != 0L) {
                // Any remainder reaching this branch is nonzero, so UNNECESSARY always throws for
                // an inexact division.
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
            false
        }
        RoundingMode.DOWN -> false
        // For -7 / 2 the quotient is -3 and sign is -1, so FLOOR gives -4 and CEILING keeps -3.
        RoundingMode.FLOOR -> sign < 0
        RoundingMode.UP -> true
        RoundingMode.CEILING -> sign > 0
        RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
            val absRemainder = Math.abs(remainder)
            // toHalf is zero for an exact tie, positive above half and negative below. For 7 / 2,
            // 1 - (2 - 1) = 0, and HALF_EVEN rounds the odd quotient 3 up to 4.
            val toHalf = absRemainder - (Math.abs(divisor) - absRemainder)
            if (toHalf == 0L) {
                mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (quotient and 1L) != 0L)
            } else {
                toHalf > 0L
            }
        }
        else -> throw AssertionError()
    }
    return if (increment) quotient + sign else quotient
}

/**
 * Builds a notification for the push service with the default channel, icon and colour.
 */
fun buildPushNotification(
    service: HuaweiPushService,
    title: String?,
    text: String?,
    ticker: String?,
    style: NotificationCompat.Style,
    contentIntent: PendingIntent?
): NotificationCompat.Builder {
    // Same construction as buildNotification, taking the push service as context.
    val builder: NotificationCompat.Builder
    if (Build.VERSION.SDK_INT >= 26) {
        val channel = NotificationChannel("default", service.resources.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        builder = NotificationCompat.Builder(service, "default")
        (service.getSystemService("notification") as NotificationManager).createNotificationChannel(channel)
    } else {
        builder = NotificationCompat.Builder(service)
    }
    builder.setSmallIcon(R.drawable.push_notification_icon)
    builder.setColor(service.resources.getColor(R.color.exit_action_text))
    builder.setContentTitle(title)
    builder.setContentText(text)
    builder.setAutoCancel(true)
    builder.setTicker(ticker)
    builder.setDefaults(-1)
    builder.setOnlyAlertOnce(false)
    if (contentIntent != null) {
        builder.setContentIntent(contentIntent)
    }
    builder.setStyle(style)
    return builder
}

/**
 * Creates a temporary file in the context's cache directory.
 */
fun createTempFontFile(context: Context): File? {
    // Returns null when the cache directory is unavailable.
    val cacheDir: File = context.cacheDir ?: return null
    // The name includes process and thread ids, giving names such as ".font1234-1240-0".
    val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
    for (i in 0..99) {
        val file = File(cacheDir, prefix + i)
        try {
            // createNewFile succeeds only if the file did not exist; after 100 taken names, or on
            // I/O errors, the function returns null.
            if (file.createNewFile()) {
                return file
            }
        } catch (ignore: IOException) {
        }
    }
    return null
}
