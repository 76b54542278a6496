/*
 * Builds the shared HTTP stack for Koin: a response cache in the app cache directory, one
 * OkHttpClient, a Gson with a fixed date pattern, and two Retrofit instances that share that
 * client and Gson but use different base URLs. The unqualified Retrofit also creates
 * RecordService. Base URLs come from Koin properties, which must be loaded before these singletons
 * are first resolved.
 */
package hk.obnelor.elibraryplusreader.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import hk.obnelor.elibraryplusreader.network.service.RecordService
import hk.obnelor.elibraryplusreader.utils.TokenHelper
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

const val HEADER_LOG_LEVEL = "X-Log-Level"

val retrofitModule: Module = module {
        single { TokenHelper() }

        single {
            val cacheDir = androidApplication().cacheDir
            // 10L * 1024 * 1024 is 10,485,760 bytes.
            Cache(cacheDir, 10L * 1024 * 1024)
        }

        single {
            // Application interceptors run in the order they are added, so the logging interceptor
            // sees each request after BaseUrlBlockInterceptor and AuthInterceptor have handled it.
            // CLEARTEXT lets plain http URLs connect.
            OkHttpClient.Builder()
                .cache(get())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionSpecs(
                    listOf(
                        ConnectionSpec.CLEARTEXT,
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.MODERN_TLS
                    )
                )
                .addInterceptor(BaseUrlBlockInterceptor())
                .addInterceptor(AuthInterceptor(get()))
                .addInterceptor(PrettyLoggingInterceptor(LogLevel.FULL))
                .build()
        }

        single {
            GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
        }

        single {
            Retrofit.Builder()
                .baseUrl(getProperty<String>("eclassServerBaseUrl"))
                .client(get<okhttp3.OkHttpClient>())
                .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
                .build()
        }

        // Callers must ask for this instance with named("ebookRetrofit"); an unqualified
        // get<Retrofit>() returns the eClass instance.
        single(named("ebookRetrofit")) {
            // Falls back to the eClass server URL when no ebook server URL is set
            val ebookBaseUrl = try {
                getProperty<String>("ebookServerBaseUrl")
            } catch (e: Exception) {
                getProperty<String>("eclassServerBaseUrl")
            }.let { url ->
                if (url.endsWith("/")) url else "$url/"
            }

            Retrofit.Builder()
                .baseUrl(ebookBaseUrl)
                .client(get<okhttp3.OkHttpClient>())
                .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
                .build()
        }

        single {
            get<Retrofit>().create(RecordService::class.java)
        }
    }
