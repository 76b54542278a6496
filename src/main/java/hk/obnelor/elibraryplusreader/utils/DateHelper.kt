/*
 * Formats time values for display: whole seconds become localized hour-and-minute text, and epoch
 * milliseconds become a date string.
 */
package hk.obnelor.elibraryplusreader.utils

import android.content.Context
import hk.obnelor.elibraryplusreader.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Int.secondsToHourMinuteString(context: Context): String {
    // Integer division drops leftover seconds, so 3725 gives 62 minutes, shown as 1 hour 2
    // minutes; below 3600 only minutes are shown.
    val totalMinutes = this / 60
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60

    if (hours == 0) {
        return context.getString(R.string.elpr_reading_time_minute, minutes)
    }
    return context.getString(R.string.elpr_reading_time_hour_minute, hours, minutes)
}

fun Long.toDateString(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    val date = Date(this)
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.format(date)
}
