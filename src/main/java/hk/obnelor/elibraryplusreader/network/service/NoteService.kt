/*
 * Batch endpoints for notes, built like HighlightService: each POST carries a list body and yields
 * an unparsed JsonObject response. Callers handle HTTP failures through the Response.
 */
package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface NoteService {
    @POST("api/eLibPlus/eBook/notes_create.php")
    suspend fun createNotes(
        @Body body: List<CreateNoteRequest>,
    ): Response<JsonObject>

    @POST("api/eLibPlus/eBook/notes_update.php")
    suspend fun updateNotes(
        @Body body: List<UpdateNoteRequest>,
    ): Response<JsonObject>

    /**
     * An empty list is still posted; nothing here filters it out.
     */
    @POST("api/eLibPlus/eBook/notes_delete.php")
    suspend fun deleteNotes(
        @Body body: List<DeleteNoteRequest>,
    ): Response<JsonObject>
}
