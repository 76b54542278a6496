/*
 * Builds EPUBNote objects from a JSON array of note objects, keeping array order; a missing
 * required field or a non-object element throws JSONException.
 */
package hk.obnelor.elibraryplusreader.data.models.note

import org.json.JSONArray
import org.json.JSONException

object NoteParser {
    @Throws(JSONException::class)
    fun parseNotes(jsonArray: JSONArray): List<EPUBNote> {
        val notes = mutableListOf<EPUBNote>()
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.getJSONObject(i)

            // An absent or non-numeric date gives 0.
            val date = if (obj.has("date")) obj.optLong("date", 0) else 0L

            // id, book_id, user_id and href are required; cfi_range and page_num become null when
            // missing or JSON null, content and note default to empty, and sync status stays NONE.
            val note = EPUBNote(
                id = obj.getString("id"),
                bookId = obj.getInt("book_id"),
                userId = obj.getInt("user_id"),
                href = obj.getString("href"),
                cfiRange = if (obj.isNull("cfi_range")) null else obj.optString("cfi_range", null),
                pageNum = if (obj.has("page_num") && !obj.isNull("page_num")) obj.getInt("page_num") else null,
                content = obj.optString("content", ""),
                date = date,
                note = obj.optString("note", "")
            )
            notes.add(note)
        }
        return notes
    }
}
