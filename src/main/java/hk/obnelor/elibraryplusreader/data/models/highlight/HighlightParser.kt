/*
 * Turns a server JSON array of highlight objects into EPUBHighlight models, one for each element,
 * in the same order.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus
import org.json.JSONArray

object HighlightParser {
	/**
	 * Parsed entries are treated as already synced, so pendingSyncStatus is set to NONE, and a
	 * missing date becomes 0.
	 */
	fun parseHighlights(jsonArray: JSONArray): List<EPUBHighlight> {
		val highlights = mutableListOf<EPUBHighlight>()
		for (i in 0 until jsonArray.length()) {
			val json = jsonArray.getJSONObject(i)
			// Required keys use get*, which throws JSONException when a key is missing, so one bad
			// element fails the whole parse. Optional keys default to "" rather than null, so
			// before and after are never null here, and an unknown colour becomes
			// HIGHLIGHT_YELLOW.
			highlights.add(EPUBHighlight(
				id = json.getString("id"),
				bookId = json.getInt("book_id"),
				userId = json.getInt("user_id"),
				cfiRange = json.getString("cfi_range"),
				content = EPUBHighlightContent(
					json.getString("content"),
					json.optString("content_before", ""),
					json.optString("content_after", "")
				),
				href = json.getString("href"),
				type = EPUBHighlightType.fromString(json.getString("type")),
				color = EPUBHighlightColor.fromHexCode(json.getString("color")) ?: EPUBHighlightColor.HIGHLIGHT_YELLOW,
				note = json.optString("note", ""),
				date = if (json.has("date")) json.optLong("date", 0L) else 0L,
				pendingSyncStatus = PendingSyncStatus.NONE
			))
		}
		return highlights
	}
}
