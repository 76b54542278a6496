package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 書籍資訊服務
 */
interface BookInfoService {

    /**
     * 獲取書籍詳情
     * 使用 GET 方法，路徑格式：books/info/{bookId}
     */
    @GET("books/info/{bookId}")
    suspend fun getBookInfo(
        @Path("bookId") bookId: Int
    ): Response<JsonObject>
}
