/*
 * Converts between EPUBHighlight and its Realm storage form, RealmHighlight, in both directions.
 * On save, the type is stored as its lower-case string, the colour as its hex code and the sync
 * status as its enum name. On load, each of these is turned back into its enum.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus

fun RealmHighlight.toHighlight(): EPUBHighlight {
	// An unknown type string throws here. An unmatched hex falls back to HIGHLIGHT_YELLOW while
	// the type stays as stored, so an underline can come back with a highlight colour.
	return EPUBHighlight(
		id = id,
		bookId = bookId,
		userId = userId,
		cfiRange = cfiRange,
		content = EPUBHighlightContent(content, contentBefore, contentAfter),
		href = href,
		type = EPUBHighlightType.fromString(typeString),
		color = EPUBHighlightColor.fromHexCode(colorHexString) ?: EPUBHighlightColor.HIGHLIGHT_YELLOW,
		note = note,
		date = date,
		pendingSyncStatus = try {
			// 將 String（realm 存放）轉回 PendingSyncStatus enum
			PendingSyncStatus.valueOf(pendingSyncStatus)
		} catch (e: Exception) {
			// A status string that matches no constant becomes NONE instead of failing the load.
			PendingSyncStatus.NONE
		}
	)
}

/**
 * Both classes share field names, so the labelled this@ receiver is needed to read from the source
 * highlight rather than the new RealmHighlight.
 */
fun EPUBHighlight.toRealmHighlight(): RealmHighlight = RealmHighlight().apply {
	this.id = this@toRealmHighlight.id
	this.bookId = this@toRealmHighlight.bookId
	this.userId = this@toRealmHighlight.userId
	this.cfiRange = this@toRealmHighlight.cfiRange
	this.content = this@toRealmHighlight.content.highlight
	this.contentBefore = this@toRealmHighlight.content.before
	this.contentAfter = this@toRealmHighlight.content.after
	this.href = this@toRealmHighlight.href
	this.typeString = this@toRealmHighlight.type.getType()
	this.colorHexString = this@toRealmHighlight.color.hexCode
	this.note = this@toRealmHighlight.note
	this.date = this@toRealmHighlight.date
	this.pendingSyncStatus = this@toRealmHighlight.pendingSyncStatus.name // 存為 String
}
