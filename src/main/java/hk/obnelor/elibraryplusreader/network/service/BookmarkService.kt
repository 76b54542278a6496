package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 書籤服務
 */
interface BookmarkService {

    /**
     * 創建書籤（批量）
     */
    @POST("api/eLibPlus/eBook/bookmarks_create.php")
    suspend fun createBookmarks(
        @Body body: List<CreateBookmarkRequest>
    ): Response<JsonObject>

    /**
     * 刪除書籤（批量）
     */
    @POST("api/eLibPlus/eBook/bookmarks_delete.php")
    suspend fun deleteBookmarks(
        @Body body: List<DeleteBookmarkRequest>
    ): Response<JsonObject>

    /**
     * 更新書籤（批量）
     */
    @POST("api/eLibPlus/eBook/bookmarks_update.php")
    suspend fun updateBookmarks(
        @Body body: List<UpdateBookmarkRequest>
    ): Response<JsonObject>
}
