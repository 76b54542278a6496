/*
 * Single endpoint that fetches a user's records for one book and returns the raw JSON response.
 */
package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RecordService {
    /**
     * The optional record_type in the body can narrow which records are requested.
     */
    @POST("api/eLibPlus/eBook/records.php")
    suspend fun getRecords(@Body body: GetRecordsRequest): Response<JsonObject>
}
