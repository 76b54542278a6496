/*
 * Request body naming one bookmark to delete; date defaults to construction time.
 */
package hk.obnelor.elibraryplusreader.network.service

data class DeleteBookmarkRequest(
    val id: String, val user_id: Int, val book_id: Int,
    val device_type: String = "app", val date: Long = System.currentTimeMillis(),
)
