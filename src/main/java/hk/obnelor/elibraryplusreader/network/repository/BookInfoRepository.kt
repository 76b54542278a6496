/*
 * Fetches one book's info, checks both the HTTP status and the body's success flag, parses the
 * "data" object and stores it in Realm before returning it. Each failing step throws, so callers
 * must handle the errors themselves.
 */
package hk.obnelor.elibraryplusreader.network.repository

import hk.obnelor.elibraryplusreader.data.models.bookInfo.BookInfoParser
import hk.obnelor.elibraryplusreader.data.models.bookInfo.BookInfoRealmDao
import hk.obnelor.elibraryplusreader.data.models.bookInfo.EPUBBookInfo
import hk.obnelor.elibraryplusreader.network.service.BookInfoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BookInfoRepository(
    private val service: BookInfoService,
    private val realmDao: BookInfoRealmDao
) {
    suspend fun getBookInfo(bookId: Int): EPUBBookInfo {
        // 1) Make API request
        val response = service.getBookInfo(bookId)
        if (!response.isSuccessful) {
            throw Exception("Response not successful: ${response.code()}")
        }

        // 2) Validate API success flag and extract `data`
        val body = response.body()
        // A null body becomes an empty string, which JSONObject rejects with a JSONException.
        val json = JSONObject(body?.toString() ?: "")
        val result = ApiResponseUtil.checkSuccess(json)
        if (!result.first) {
            throw Exception(result.second ?: "Unknown error")
        }

        // Here a missing "data" object is an error, not a fallback to the whole response.
        val dataObj = json.optJSONObject("data") ?: throw IllegalArgumentException("Invalid response format: missing data")

        // 3) Parse via BookInfoParser
        val parser = BookInfoParser()
        val bookInfo = parser.parseBookInfo(dataObj.toString())

        // 4) Persist using dispatcher (Parsing already done before entering IO)
        withContext(Dispatchers.IO) {
            // The parsed object is both stored and returned, so callers need not read it back.
            realmDao.upsertBookInfo(bookInfo)
        }

        // 5) Return parsed object
        return bookInfo
    }
}
