/*
 * Maps an EPUBNote onto the create, update and delete request bodies of the note network service,
 * copying fields under snake_case request names.
 */
@file:JvmName("EPUBNoteKt")

package hk.obnelor.elibraryplusreader.data.models.note

import hk.obnelor.elibraryplusreader.network.service.CreateNoteRequest
import hk.obnelor.elibraryplusreader.network.service.DeleteNoteRequest
import hk.obnelor.elibraryplusreader.network.service.UpdateNoteRequest

/**
 * No id is passed here, and a null cfiRange becomes an empty string.
 */
fun EPUBNote.toCreateNoteRequest(): CreateNoteRequest {
    return CreateNoteRequest(
        user_id = this.userId,
        book_id = this.bookId,
        href = this.href,
        cfi_range = this.cfiRange ?: "",
        page_num = this.pageNum,
        content = this.content,
        note = this.note,
        date = this.date
    )
}

/**
 * Only the note id plus the user and book ids go into a delete request.
 */
fun EPUBNote.toDeleteNoteRequest(): DeleteNoteRequest {
    return DeleteNoteRequest(
        id = this.id,
        user_id = this.userId,
        book_id = this.bookId
    )
}

/**
 * Unlike creation, cfiRange is passed through as is, so it may be null.
 */
fun EPUBNote.toUpdateNoteRequest(): UpdateNoteRequest {
    return UpdateNoteRequest(
        id = this.id,
        user_id = this.userId,
        book_id = this.bookId,
        href = this.href,
        cfi_range = this.cfiRange,
        page_num = this.pageNum,
        content = this.content,
        note = this.note,
        date = this.date
    )
}
