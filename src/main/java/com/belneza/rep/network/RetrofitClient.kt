/*
 * Builds a single Retrofit client for the driver service when the object is first used, and
 * exposes its generated WithinEarthDriverApi through api. Every request shares one OkHttp client
 * with 60-second connect, read and write timeouts.
 */
package com.belneza.rep.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private val withinEarthApi: WithinEarthDriverApi = initRetrofitClient().create(WithinEarthDriverApi::class.java)

    val api: WithinEarthDriverApi get() = withinEarthApi

    private fun initRetrofitClient(): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()


        // Lenient Gson tolerates slightly malformed JSON in replies instead of failing conversion.
        val gson = GsonBuilder().setLenient().create()

        return Retrofit.Builder()
            // The rep.api.baseUrl system property points the app at another server.
            .baseUrl(System.getProperty("rep.api.baseUrl", "https://driver-service.example/repapi/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()


    }
}
