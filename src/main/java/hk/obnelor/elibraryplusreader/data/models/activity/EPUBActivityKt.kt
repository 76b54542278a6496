/*
 * Converts a progress log into an UpdateBookProgressRequest, sending an empty string for a null
 * cfiRange and 0 for a null pageNum.
 */
@file:JvmName("EPUBActivityKt")

package hk.obnelor.elibraryplusreader.data.models.activity

import hk.obnelor.elibraryplusreader.network.service.UpdateBookProgressRequest

fun EPUBProgressLog.toUpdateBookProgressRequest(): UpdateBookProgressRequest =
    UpdateBookProgressRequest(
        userId,
        bookId,
        progress,
        cfiRange.orEmpty(),
        pageNum ?: 0,
        content,
        startTimestamp,
        endTimestamp
    )
