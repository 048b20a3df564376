package com.brareto.cleanappprovider

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's base URL is the JVM system property "cleanapp.base_url" (default
 * http://127.0.0.1:8080/), read on every call; one Retrofit is kept per URL.
 */
object Client {
    private val clients = HashMap<String, Retrofit>()

    fun getClient(): Retrofit? {
        val url = System.getProperty("cleanapp.base_url", "http://127.0.0.1:8080/")
        return clients.getOrPut(url) {
            Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
        }
    }

    @get:JvmName("client")
    val client: Retrofit? get() = getClient()
}
