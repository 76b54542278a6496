/*
 * Body for RecordService.getRecords; user and book default from ELibraryReader when built, and
 * record_type stays null unless a caller sets it.
 */
package hk.obnelor.elibraryplusreader.network.service

import hk.obnelor.elibraryplusreader.ELibraryReader

data class GetRecordsRequest(
    val user_id: Int = ELibraryReader.eClassUserId,
    val book_id: Int = ELibraryReader.bookId, val device_type: String = "app",
    val record_type: String? = null,
)
