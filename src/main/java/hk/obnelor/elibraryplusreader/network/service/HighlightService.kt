/*
 * Batch endpoints for highlights: each suspending call POSTs a list of request objects as the JSON
 * body and returns the raw Response. The JsonObject stays unparsed, so callers must check the
 * status and read the fields themselves.
 */
package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface HighlightService {
    /**
     * A single highlight still has to be wrapped in a one-element list.
     */
    @POST("api/eLibPlus/eBook/highlights_create.php")
    suspend fun createHighlights(@Body body: List<CreateHighlightRequest>): Response<JsonObject>

    @POST("api/eLibPlus/eBook/highlights_update.php")
    suspend fun updateHighlights(@Body body: List<UpdateHighlightRequest>): Response<JsonObject>

    @POST("api/eLibPlus/eBook/highlights_delete.php")
    suspend fun deleteHighlights(@Body body: List<DeleteHighlightRequest>): Response<JsonObject>
}
