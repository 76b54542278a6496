/*
 * Element of deleteNotes' list body; date is read when each request is built.
 */
package hk.obnelor.elibraryplusreader.network.service

data class DeleteNoteRequest(
    val id: String, val user_id: Int, val book_id: Int,
    val device_type: String = "app", val date: Long = System.currentTimeMillis(),
)
