/*
 * Holds one bookmark update for a user's book, where the page number and content may be left out
 * and the device type defaults to "app".
 */
package hk.obnelor.elibraryplusreader.network.service

data class UpdateBookmarkRequest(
    val id: String,
    val user_id: Int,
    val book_id: Int,
    val href: String,
    val cfi_range: String,
    val page_num: Int? = null,
    val content: String? = null,
    val name: String,
    val color: String,
    val date: Long,
    val device_type: String = "app"
)
