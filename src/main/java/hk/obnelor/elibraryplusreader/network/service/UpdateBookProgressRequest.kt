/*
 * Holds one reading-progress update for a user's book: position, page, optional text, start and
 * end timestamps, and device type.
 */
package hk.obnelor.elibraryplusreader.network.service

data class UpdateBookProgressRequest(
    val user_id: Int,
    val book_id: Int,
    val progress: Int,
    val cfi_range: String,
    val page_num: Int,
    val content: String?,
    val start_timestamp: Long,
    val end_timestamp: Long,
    val device_type: String = "app"
)
