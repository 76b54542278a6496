/*
 * Carries an API failure as an integer code with an optional cause and JSON payload; the
 * companion's negative codes name client-side failures, and its helper wraps UNKNOWN_ERROR before
 * calling the instance handler.
 */
package hk.obnelor.elibraryplusreader.utils

import org.json.JSONObject

class APIError(
    val code: Int,
    val error: Throwable? = null,
    val data: JSONObject? = null
) {
    companion object {
        // Error Code
        val NETWORK_ERROR = -1
        val TIMEOUT = -2
        val JSON_PARSE_ERROR = -3
        val UNKNOWN_ERROR = -99
        // Helpers
        fun defaultErrorHandle(callback: (() -> Unit)? = null) {
            val error = APIError(UNKNOWN_ERROR)
            error.defaultErrorHandle(callback = callback)
        }
    }

    fun defaultErrorHandle(title: String = "", callback: (() -> Unit)? = null) {

    }
}
