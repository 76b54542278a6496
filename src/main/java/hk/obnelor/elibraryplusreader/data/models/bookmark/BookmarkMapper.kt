/*
 * Converts bookmarks both ways between the stored RealmBookmark and the EPUBBookmark model,
 * copying fields one to one. The colour is stored as its hex code and the sync status as the enum
 * name, so reading back falls back to BOOKMARK_YELLOW or NONE when the text matches nothing.
 */
package hk.obnelor.elibraryplusreader.data.models.bookmark

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus

fun RealmBookmark.toBookmark(): EPUBBookmark {
    return EPUBBookmark(
        id = id,
        bookId = bookId,
        userId = userId,
        href = href,
        cfiRange = cfiRange,
        pageNum = pageNum,
        content = content,
        color = EPUBBookmarkColor.fromHexCode(colorHexString) ?: EPUBBookmarkColor.BOOKMARK_YELLOW,
        date = date,
        pendingSyncStatus = try {
            // valueOf throws on any name outside the enum, so a bad stored value reads as NONE
            // instead of failing the read.
            PendingSyncStatus.valueOf(pendingSyncStatus)
        } catch (e: Exception) {
            PendingSyncStatus.NONE
        }
    )
}

fun EPUBBookmark.toRealmBookmark(): RealmBookmark {
    return RealmBookmark().apply {
        id = this@toRealmBookmark.id
        bookId = this@toRealmBookmark.bookId
        userId = this@toRealmBookmark.userId
        cfiRange = this@toRealmBookmark.cfiRange
        pageNum = this@toRealmBookmark.pageNum
        href = this@toRealmBookmark.href
        content = this@toRealmBookmark.content
        colorHexString = this@toRealmBookmark.color.hexCode
        date = this@toRealmBookmark.date
        pendingSyncStatus = this@toRealmBookmark.pendingSyncStatus.name
    }
}
