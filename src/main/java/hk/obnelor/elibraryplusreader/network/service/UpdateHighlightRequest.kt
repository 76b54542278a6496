/*
 * Holds one highlight update for a user's book, carrying the selected content, optional text
 * before and after it, an optional note, and its type, name, color and date.
 */
package hk.obnelor.elibraryplusreader.network.service

data class UpdateHighlightRequest(
    val id: String,
    val user_id: Int,
    val book_id: Int,
    val href: String,
    val cfi_range: String,
    val content: String,
    val content_before: String?,
    val content_after: String?,
    val type: String,
    val name: String,
    val color: String,
    val note: String? = null,
    val date: Long,
    val device_type: String = "app"
)
