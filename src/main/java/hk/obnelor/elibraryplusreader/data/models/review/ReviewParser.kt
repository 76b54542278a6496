/*
 * Turns JSON from the review API into lists of Review objects. parseReviews reads a bare array
 * that uses the name_zh and name_en keys and a numeric date. parseReviewsResponse reads a wrapped
 * object that uses chi_name, eng_name, like_count and a created_at text date, and it also builds a
 * ReviewMeta when the summary fields are present. Required keys are read with get* calls, which
 * throw JSONException when the key is absent.
 */
package hk.obnelor.elibraryplusreader.data.models.review

import api.ApiResult

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

object ReviewParser {

    private fun parseDateString(dateString: String): Long {
        return try {
            // The string is interpreted in the device's default time zone, so the same text can
            // yield different epoch millis on devices with different settings.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // An unparseable or empty created_at falls back to the current time, so such reviews
            // look as if they were just created.
            sdf.parse(dateString)?.time ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    fun parseReviews(jsonArray: JSONArray): List<Review> {
        val reviewList = mutableListOf<Review>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            // A missing date, or one that optLong cannot read as a number, becomes 0.
            val date = if (jsonObject.has("date")) {
                jsonObject.optLong("date", 0L)
            } else 0L
            val review = Review(
                id = jsonObject.getString("id"),
                bookId = jsonObject.getInt("book_id"),
                nameZh = jsonObject.optString("name_zh", ""),
                nameEn = jsonObject.optString("name_en", ""),
                content = jsonObject.getString("content"),
                stars = jsonObject.getInt("stars"),
                likes = jsonObject.getInt("likes"),
                isLiked = jsonObject.getBoolean("is_liked"),
                date = date
            )
            reviewList.add(review)
        }
        return reviewList
    }

    fun parseReviewsResponse(jsonObject: JSONObject): ApiResult {
        val success = jsonObject.optBoolean("success", false)

        if (!success) {
            // Any response without success set to true, including one that lacks the key, throws
            // instead of returning an empty result.
            throw IllegalArgumentException("API response indicates failure")
        }

        val reviewsArray = jsonObject.getJSONArray("reviews")
        val reviewList = mutableListOf<Review>()

        for (i in 0 until reviewsArray.length()) {
            val reviewObj = reviewsArray.getJSONObject(i)
            val dateString = reviewObj.optString("created_at", "")
            val timestamp = parseDateString(dateString)

            val review = Review(
                id = reviewObj.getString("id"),
                bookId = reviewObj.getInt("book_id"),
                nameZh = reviewObj.optString("chi_name", ""),
                nameEn = reviewObj.optString("eng_name", ""),
                content = reviewObj.getString("content"),
                // Accepts either "stars" or "star" as the rating key
                stars = reviewObj.optInt("stars", reviewObj.optInt("star", 0)),
                likes = reviewObj.getInt("like_count"),
                isLiked = reviewObj.getBoolean("is_liked"),
                date = timestamp
            )
            reviewList.add(review)
        }

        // Meta is built only when both summary keys are present; its bookId then defaults to
        // ELibraryReader.bookId rather than coming from the response.
        val meta = if (jsonObject.has("average_star_rating") && jsonObject.has("total_reviews")) {
            ReviewMeta(
                averageStarRating = jsonObject.getDouble("average_star_rating"),
                totalReviews = jsonObject.getInt("total_reviews")
            )
        } else null

        return ApiResult(reviewList, meta)
    }
}
