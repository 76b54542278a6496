/*
 * Pairs a review id with a boolean action; book and user ids default from ELibraryReader.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import hk.obnelor.elibraryplusreader.ELibraryReader

data class ReviewLike(
    val id: String,
    val bookId: Int = ELibraryReader.bookId,
    val userId: Int = ELibraryReader.eClassUserId,
    val action: Boolean
)
