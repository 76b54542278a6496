/*
 * OkHttp interceptor that rebuilds each outgoing request with an Authorization header of "Bearer "
 * plus the token from TokenHelper, replacing any such header already set, and then passes it down
 * the chain.
 */
package hk.obnelor.elibraryplusreader.di

import hk.obnelor.elibraryplusreader.utils.TokenHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the reader's signed token with each request.
 */
internal class AuthInterceptor(private val tokenHelper: TokenHelper) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", "Bearer ${tokenHelper.getToken()}")
            .build()
        return chain.proceed(request)
    }
}
