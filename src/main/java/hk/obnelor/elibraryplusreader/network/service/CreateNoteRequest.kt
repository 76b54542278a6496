/*
 * Describes one note to create; only page_num, content and device_type may be left out.
 */
package hk.obnelor.elibraryplusreader.network.service

data class CreateNoteRequest(
    val user_id: Int,
    val book_id: Int,
    val href: String,
    val cfi_range: String,
    val page_num: Int? = null,
    val content: String? = null,
    val note: String,
    val date: Long,
    val device_type: String = "app"
)
