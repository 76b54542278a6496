package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 閱讀進度服務
 */
interface ActivityService {

    /**
     * 獲取書籍互動資訊
     */
    @POST("api/eLibPlus/eBook/books_activity_info.php")
    suspend fun getBookActivityInfo(
        @Body body: GetBookActivityInfoRequest = GetBookActivityInfoRequest()
    ): Response<JsonObject>

    /**
     * 更新閱讀進度到伺服器
     */
    @POST("api/eLibPlus/eBook/books_progress.php")
    suspend fun updateBookProgress(
        @Body body: UpdateBookProgressRequest
    ): Response<JsonObject>
}
