/*
 * OkHttp interceptor that stops requests whose URL begins with the placeholder host and returns a
 * made-up 400 response without reaching the network; all other requests pass through unchanged.
 */
package hk.obnelor.elibraryplusreader.di

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class BaseUrlBlockInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        // Requests still aimed at the placeholder base URL are answered locally with a 400
        if (req.url.toString().startsWith("https://example.com/")) {
            val msg = "Blocked request to placeholder baseUrl"
            // The response carries the original request, and its plain-text body has no media
            // type, so callers see an ordinary HTTP error.
            return Response.Builder()
                .request(req)
                .protocol(Protocol.HTTP_1_1)
                .code(400)
                .message(msg)
                .body(msg.toResponseBody(null))
                .build()
        }
        return chain.proceed(req)
    }
}
