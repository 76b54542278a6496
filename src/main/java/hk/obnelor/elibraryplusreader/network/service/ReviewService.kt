/*
 * Review endpoints returning raw JSON responses; creation takes one object, while likes go in a
 * list.
 */
package hk.obnelor.elibraryplusreader.network.service

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ReviewService {
    /**
     * Calling getReviews() with no argument sends ELibraryReader's current user and book.
     */
    @POST("api/eLibPlus/eBook/reviews.php")
    suspend fun getReviews(@Body body: GetReviewsRequest = GetReviewsRequest()): Response<JsonObject>

    @POST("api/eLibPlus/eBook/reviews_create.php")
    suspend fun createReview(@Body body: CreateReviewRequest): Response<JsonObject>

    /**
     * Several like changes can go in one request.
     */
    @POST("api/eLibPlus/eBook/reviews_like.php")
    suspend fun likeReviews(@Body body: List<LikeReviewRequest>): Response<JsonObject>
}
