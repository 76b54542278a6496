/*
 * Request whose user and book default to ELibraryReader's values at construction time, not later.
 */
package hk.obnelor.elibraryplusreader.network.service

import hk.obnelor.elibraryplusreader.ELibraryReader

data class GetBookActivityInfoRequest(
    val user_id: Int = ELibraryReader.eClassUserId,
    val book_id: Int = ELibraryReader.bookId,
)
