/*
 * Describes one highlight to create: its position, text, style and time.
 */
package hk.obnelor.elibraryplusreader.network.service

/**
 * content_before and content_after are nullable without defaults, so callers must still pass them.
 */
data class CreateHighlightRequest(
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
