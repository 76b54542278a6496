/*
 * Immutable note-update data; cfi_range, page_num and content default to null, and device_type
 * defaults to "app".
 */
package hk.obnelor.elibraryplusreader.network.service

data class UpdateNoteRequest(
    val id: String,
    val user_id: Int,
    val book_id: Int,
    val href: String,
    val cfi_range: String? = null,
    val page_num: Int? = null,
    val content: String? = null,
    val note: String,
    val date: Long,
    val device_type: String = "app"
)
