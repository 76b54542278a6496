/*
 * Body for getReviews, whose default argument builds one from ELibraryReader's current user and
 * book.
 */
package hk.obnelor.elibraryplusreader.network.service

import hk.obnelor.elibraryplusreader.ELibraryReader

data class GetReviewsRequest(
    val user_id: Int = ELibraryReader.eClassUserId,
    val book_id: Int = ELibraryReader.bookId,
)
