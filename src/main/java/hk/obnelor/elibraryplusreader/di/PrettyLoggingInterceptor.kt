/*
 * Logs each OkHttp call to Timber under the API_LOG tag, at a level chosen from the constructor
 * default and an optional X-Log-Level request header. intercept tags the call with an ID built
 * from a process-wide counter plus a random suffix, prints a request summary, forwards the
 * request, then prints a response summary with the elapsed milliseconds. Query values, JSON bodies
 * and multipart parts are expanded or summarised according to the level. JSON response bodies are
 * read fully and swapped for an in-memory copy, so the response handed back stays readable.
 */
package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.utils.appendBodyJson
import hk.obnelor.elibraryplusreader.utils.appendLogBody
import hk.obnelor.elibraryplusreader.utils.appendLogHeader
import hk.obnelor.elibraryplusreader.utils.appendMultipartBody
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Interceptor
import okio.Buffer
import timber.log.Timber

internal class PrettyLoggingInterceptor(private val defaultLogLevel: LogLevel) : Interceptor {
    companion object {
        /**
         * Shared by all instances and only incremented inside a lock on the companion object, so
         * concurrent calls get distinct counts.
         */
        private var requestCount = 0L
    }
    /**
     * Writes the whole request body into an in-memory buffer and decodes it as UTF-8, so the full
     * body is held in memory while logging.
     */
    private fun getBodyString(requestBody: RequestBody): String {
        return Buffer().use { buffer ->
            requestBody.writeTo(buffer)
            buffer.readUtf8()
        }
    }

    private fun isJsonContentType(contentType: MediaType?): Boolean {
        // Compares only type and subtype, so parameters such as charset are ignored;
        // "application/json; charset=utf-8" matches, while a null content type becomes "null/null"
        // and fails.
        return "${contentType?.type}/${contentType?.subtype}" == "application/json"
    }

    private fun isMultipartContent(requestBody: RequestBody): Boolean {
        return requestBody is MultipartBody
    }

    private fun printRequest(
        requestId: String,
        request: Request,
        logLevel: LogLevel
    ) {
        val sb = StringBuilder()
        val url = request.url

        sb.appendLogHeader("Request $requestId - ${url.encodedPath}")
        sb.appendLogBody("Domain: ${url.host}")
        sb.appendLogBody("Path: ${url.encodedPath}")
        sb.appendLogBody("Method: ${request.method}")

        if (url.queryParameterNames.isNotEmpty()) {
            sb.appendLogBody("Query Parameters:")
            // FULL prints each name with its value; any other level prints only a count, for
            // example "  3 values" for three distinct names.
            if (logLevel == LogLevel.FULL) {
                url.queryParameterNames.forEach { name ->
                    sb.appendLogBody("  $name: ${url.queryParameter(name)}")
                }
            } else {
                sb.appendLogBody("  ${url.queryParameterNames.size} values")
            }
        }
        val requestBody = request.body
        if (requestBody != null) {
            val contentType = requestBody.contentType()
            // The JSON test runs first; a multipart body has a multipart type, so it fails this
            // test and reaches the next branch.
            if (isJsonContentType(contentType)) {
                val bodyString = getBodyString(requestBody)
                sb.appendBodyJson(bodyString, logLevel)
            } else if (isMultipartContent(requestBody)) {
                if (logLevel == LogLevel.FULL) {
                    val multipartBody = requestBody as MultipartBody
                    sb.appendMultipartBody(multipartBody)
                } else {
                    sb.appendLogBody("Body: [MULTIPART Body]")
                }
            } else {
                sb.appendLogBody("Body: [OTHER TYPE Body]")
            }
        }
        with(Timber) {
            tag("API_LOG")
            d(sb.toString())
        }
    }

    private fun printResponse(requestId: String, response: Response, timeElapsed: Long, logLevel: LogLevel): Response {
        val sb = StringBuilder()
        sb.appendLogHeader("Response $requestId")
        sb.appendLogBody("Path: ${response.request.url.encodedPath}")
        sb.appendLogBody("Status: ${response.code}")
        sb.appendLogBody("Time Elapsed: ${timeElapsed}ms")
        val body = response.body
        val contentType = body.contentType()
        var newResponse: Response = response
        if (isJsonContentType(contentType)) {
            // string() consumes the response body stream, so a new body with the same content type
            // is built from the captured text and returned in its place.
            val bodyString = body.string()
            newResponse = newResponse.newBuilder()
                .body(bodyString.toResponseBody(contentType))
                .build()
            sb.appendBodyJson(bodyString, logLevel)
        } else {
            sb.appendLogBody("Body: Body with content type - " + contentType + "]")
        }
        with(Timber) {
            tag("API_LOG")
            d(sb.toString())
        }
        return newResponse
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The post-increment yields the value before the bump, so the first call gets 0.
        val count = synchronized(Companion) { requestCount++ }
        // The count is put into the format pattern as literal text, and the random number is
        // zero-padded to eight digits, so count 12 and random 345 give "1200000345".
        val requestId = String.format(
            Locale.US, "$count%08d", (0..99999999).random())
        val startTime = System.currentTimeMillis()
        val request = chain.request()
        // The literal value "true" skips logging for this call; it matches no LogLevel name, so
        // without this check it would fall back to the default level.
        if (request.header("X-Log-Level") == "true") {
            return chain.proceed(request)
        }
        // Determine effective log level:
        // - If defaultLogLevel is NONE, logging stays off
        // - Else, a valid X-Log-Level header replaces the default level
        val effectiveLogLevel = if (defaultLogLevel == LogLevel.NONE) {
            LogLevel.NONE
        } else {
            val logHeader = request.header("X-Log-Level")
            LogLevel.from(logHeader) ?: defaultLogLevel
        }
        // Only log request if effective log level is not NONE
        if (effectiveLogLevel != LogLevel.NONE) {
            printRequest(requestId, chain.request(), effectiveLogLevel)
        }
        val response = chain.proceed(request)
        // Taken after proceed returns, so it covers the network and later interceptors but not the
        // body reading done in printResponse.
        val timeElapsed = System.currentTimeMillis() - startTime
        return if (effectiveLogLevel != LogLevel.NONE) {
            printResponse(requestId, response, timeElapsed, effectiveLogLevel)
        } else {
            response
        }
    }
}
