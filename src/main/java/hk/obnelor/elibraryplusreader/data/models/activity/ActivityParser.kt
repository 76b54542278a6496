/*
 * Builds EPUBActivity and EPUBProgress from JSON text. Missing keys fall back to defaults through
 * the opt getters, but text that is not a JSON object makes the JSONObject constructor throw to
 * the caller.
 */
package hk.obnelor.elibraryplusreader.data.models.activity

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

class ActivityParser {

    fun parseActivities(json: String): EPUBActivity {
        val jsonObject = JSONObject(json)

        var lastAccessed: String? = (jsonObject.optString("last_accessed", null))
        
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        // A missing last_accessed or text not matching the pattern throws inside parse; the catch
        // turns that into a null lastAccessed instead of failing the whole parse.
        var lastAccessedLong = try {
            dateFormat.parse(lastAccessed)?.time
        } catch (e: Exception) {
            null
        }
        

        // id, bookId and userId are left out, so they take the constructor defaults: a fresh
        // random UUID and the ids currently held by ELibraryReader.
        val activity = EPUBActivity(
            lastAccessed = lastAccessedLong,
            maxProgress = jsonObject.optInt("max_progress", 0),
            totalReadingTime = jsonObject.optInt("total_reading_time", 0),
            totalViews = jsonObject.optInt("total_views", 0)
        )

        return activity
    }

    fun parseProgress(json: String): EPUBProgress {
        val jsonObject = JSONObject(json)

        val id = jsonObject.optInt("id", 0)
        val bookId = jsonObject.optInt("book_id", 0)
        val userId = jsonObject.optInt("user_id", 0)
        val deviceType = jsonObject.optString("device_type", "")
        val progress = jsonObject.optInt("progress", 0)
        val cfiRange = jsonObject.optString("cfi_range", "")
        // Zero, negative or absent page numbers become null, so 0 gives null and 12 stays 12.
        val pageNum = jsonObject.optInt("page_num", 0).let {
            if (it <= 0) null else it
        }
        val content = jsonObject.optString("content", "")

        return EPUBProgress(
            id,
            bookId,
            userId,
            deviceType,
            progress,
            cfiRange,
            pageNum,
            content
        )
    }
}
