/*
 * Describes one new bookmark; BookmarkService.createBookmarks posts a list of these in a single
 * request.
 */
package hk.obnelor.elibraryplusreader.network.service

data class CreateBookmarkRequest(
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
