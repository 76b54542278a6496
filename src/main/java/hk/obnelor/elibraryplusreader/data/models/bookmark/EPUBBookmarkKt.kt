/*
 * Turns a bookmark into the request objects for creating, updating and deleting it on the server.
 * Colour goes out as both its name and its hex code. A null CFI range is sent as an empty string,
 * while a null page number stays null.
 */
@file:JvmName("EPUBBookmarkKt")

package hk.obnelor.elibraryplusreader.data.models.bookmark

import hk.obnelor.elibraryplusreader.network.service.CreateBookmarkRequest
import hk.obnelor.elibraryplusreader.network.service.DeleteBookmarkRequest
import hk.obnelor.elibraryplusreader.network.service.UpdateBookmarkRequest

fun EPUBBookmark.toUpdateBookmarkRequest(): UpdateBookmarkRequest = UpdateBookmarkRequest(
    id = id,
    user_id = userId,
    book_id = bookId,
    href = href,
    page_num = pageNum,
    cfi_range = cfiRange.orEmpty(),
    content = content,
    name = color.colorName,
    color = color.hexCode,
    date = date
)

fun EPUBBookmark.toDeleteBookmarkRequest(): DeleteBookmarkRequest = DeleteBookmarkRequest(
    id = id,
    user_id = userId,
    book_id = bookId
)

/**
 * Unlike update and delete, create sends no id. None of the three requests carries the pending
 * sync status.
 */
fun EPUBBookmark.toCreateBookmarkRequest(): CreateBookmarkRequest = CreateBookmarkRequest(
    user_id = userId,
    book_id = bookId,
    href = href,
    cfi_range = cfiRange.orEmpty(),
    page_num = pageNum,
    content = content,
    name = color.colorName,
    color = color.hexCode,
    date = date
)
