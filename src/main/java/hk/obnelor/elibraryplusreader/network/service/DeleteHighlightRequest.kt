/*
 * Element of deleteHighlights' list body; device_type and date fill in when omitted.
 */
package hk.obnelor.elibraryplusreader.network.service

data class DeleteHighlightRequest(
    val id: String, val user_id: Int, val book_id: Int,
    val device_type: String = "app", val date: Long = System.currentTimeMillis(),
)
