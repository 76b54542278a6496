/*
 * Builds a list of EPUBBookmark models from a JSON array, one per element and in array order. The
 * keys id, book_id, user_id, href and content are read with getters that throw JSONException when
 * missing, so one bad element aborts the whole parse. Optional keys fall back instead: colour to
 * "#FAD851", then to BOOKMARK_YELLOW if no colour matches; date to 0. Every parsed bookmark starts
 * with sync status NONE.
 */
package hk.obnelor.elibraryplusreader.data.models.bookmark

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus

import org.json.JSONArray
import org.json.JSONException

object BookmarkParser {

    @Throws(JSONException::class)
    fun parseBookmarks(jsonArray: JSONArray): List<EPUBBookmark> {
        val bookmarks = mutableListOf<EPUBBookmark>()

        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val colorString = jsonObject.optString("color", "#FAD851")

            val bookmark = EPUBBookmark(
                id = jsonObject.getString("id"),
                bookId = jsonObject.getInt("book_id"),
                userId = jsonObject.getInt("user_id"),
                href = jsonObject.getString("href"),
                /*
                cfi_range can be string or null
                optString(key, null) will return null if property not exists
                 */
                cfiRange = if (jsonObject.isNull("cfi_range")) null else jsonObject.optString("cfi_range", null),
                pageNum = if (jsonObject.has("page_num") && !jsonObject.isNull("page_num")) {
                    // Both checks are needed because getInt throws on a missing key and on a JSON
                    // null, so an absent or null page_num becomes null here.
                    jsonObject.getInt("page_num")
                } else {
                    null
                },
                content = jsonObject.getString("content"),
                color = EPUBBookmarkColor.fromHexCode(colorString) ?: EPUBBookmarkColor.BOOKMARK_YELLOW,
                date = if (jsonObject.has("date")) jsonObject.optLong("date", 0L) else 0L,
                pendingSyncStatus = PendingSyncStatus.NONE
            )

            bookmarks.add(bookmark)
        }

        return bookmarks
    }
}
