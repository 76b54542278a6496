/*
 * Reads the response's "success" flag, treating a missing flag as success, and returns "error"
 * text only on failure.
 */
package hk.obnelor.elibraryplusreader.network.repository

import org.json.JSONObject

object ApiResponseUtil {
    fun checkSuccess(json: JSONObject): Pair<Boolean, String?> {
        val successFlag = json.optBoolean("success", true)
        val error: String? = if (!successFlag) json.optString("error", null) else null
        return Pair(successFlag, error)
    }
}
