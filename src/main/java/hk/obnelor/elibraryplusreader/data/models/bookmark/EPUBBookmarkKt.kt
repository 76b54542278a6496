@file:JvmName("EPUBBookmarkKt")

package hk.obnelor.elibraryplusreader.data.models.bookmark

import hk.obnelor.elibraryplusreader.network.service.CreateBookmarkRequest
import hk.obnelor.elibraryplusreader.network.service.DeleteBookmarkRequest
import hk.obnelor.elibraryplusreader.network.service.UpdateBookmarkRequest

fun EPUBBookmark.toUpdateBookmarkRequest(): UpdateBookmarkRequest = UpdateBookmarkRequest(
    id = id,
    userId = userId,
    bookId = bookId,
    href = href,
    pageNum = pageNum,
    cfiRange = cfiRange.orEmpty(),
    text = content,
    bookmarkColor = color.colorName,
    hexColor = color.hexCode,
    datetime = date
)

/**
 * Only the id and the owning user and book are sent.
 */
fun EPUBBookmark.toDeleteBookmarkRequest(): DeleteBookmarkRequest = DeleteBookmarkRequest(
    id = id,
    userId = userId,
    bookId = bookId
)

/**
 * Unlike update and delete, the create request carries no id.
 */
fun EPUBBookmark.toCreateBookmarkRequest(): CreateBookmarkRequest = CreateBookmarkRequest(
    userId = userId,
    bookId = bookId,
    href = href,
    cfiRange = cfiRange.orEmpty(),
    pageNum = pageNum,
    text = content,
    bookmarkColor = color.colorName,
    hexColor = color.hexCode,
    datetime = date
)
