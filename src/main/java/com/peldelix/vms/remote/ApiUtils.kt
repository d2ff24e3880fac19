/*
 * Builds a Retrofit instance for the base URL and hands out ApiService proxies created from it.
 * The apiService getter compares the stored instance's base URL string with the current system
 * property value and builds a new Retrofit whenever they differ or none exists. Each build gets a
 * fresh OkHttp client with 60-second timeouts and a TokenAuthenticator that retries rejected
 * requests.
 */
package com.peldelix.vms.remote

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

/**
 * Retrofit API service singleton
 */
object ApiUtils {

    private var retrofit: Retrofit? = null

    // The cloud's base URL; the system property vms.api.url points runs and tests elsewhere.
    private val baseUrl: String get() = System.getProperty("vms.api.url", "https://api.vms.example")

    /**
     * Nullable only because it reads the nullable field. After the rebuild check the field is set.
     */
    val apiService: ApiService? get() {
        // Rebuild when missing or when the base URL differs
        if (retrofit == null || retrofit?.baseUrl().toString() != baseUrl) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build()
        }
        // Retrofit.create returns a new proxy on every access. Callers may keep the returned
        // service.
        return retrofit?.create(ApiService::class.java)
    }

    private fun getOkHttpClient(): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
        try {
            val logging = HttpLoggingInterceptor()
            // Level NONE keeps the interceptor in the chain but logs nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE)
            okHttpClient.addInterceptor(logging)

            // OkHttp consults the authenticator when a response is 401.
            okHttpClient.authenticator(TokenAuthenticator())
            okHttpClient.connectTimeout(60, TimeUnit.SECONDS)
            okHttpClient.readTimeout(60, TimeUnit.SECONDS)
            okHttpClient.writeTimeout(60, TimeUnit.SECONDS)
        } catch (e: Exception) {
            // A failure here is only logged. The client is still built with whatever settings were
            // applied before it.
            Timber.d(e, e.message)
        }
        return okHttpClient.build()
    }
}
