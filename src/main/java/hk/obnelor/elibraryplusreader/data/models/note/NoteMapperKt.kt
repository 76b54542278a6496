/*
 * Converts notes between the Realm-persisted RealmNote and the EPUBNote model; the sync status
 * round-trips as its enum name string.
 */
@file:JvmName("NoteMapperKt")

package hk.obnelor.elibraryplusreader.data.models.note

import hk.obnelor.elibraryplusreader.data.models.PendingSyncStatus

fun RealmNote.toNote(): EPUBNote {
    return EPUBNote(
        id = this.id,
        bookId = this.bookId,
        userId = this.userId,
        cfiRange = this.cfiRange,
        content = this.content,
        href = this.href,
        pageNum = this.pageNum,
        date = this.date,
        note = this.note,
        pendingSyncStatus = try {
            // valueOf throws for a name that is not a PendingSyncStatus constant, so an
            // unrecognised stored string falls back to NONE instead of failing the read.
            PendingSyncStatus.valueOf(this.pendingSyncStatus)
        } catch (e: Exception) {
            PendingSyncStatus.NONE
        }
    )
}

fun EPUBNote.toRealmNote(): RealmNote {
    // Inside apply, this is the new RealmNote, so this@toRealmNote is needed to read the source
    // note's fields.
    return RealmNote().apply {
        id = this@toRealmNote.id
        bookId = this@toRealmNote.bookId
        userId = this@toRealmNote.userId
        cfiRange = this@toRealmNote.cfiRange
        content = this@toRealmNote.content
        href = this@toRealmNote.href
        pageNum = this@toRealmNote.pageNum
        date = this@toRealmNote.date
        note = this@toRealmNote.note
        pendingSyncStatus = this@toRealmNote.pendingSyncStatus.name
    }
}
