package com.belneza.rep.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class PrefsManager private constructor(context: Context) {

    companion object {
        const val PREF_PROFILE = "PREF_PROFILE"
        const val PREF_API_TOKEN = "PREF_API_TOKEN"
        const val PREF_LATITUDE = "PREF_LATITUDE"
        const val PREF_LONGITUDE = "PREF_LONGITUDE"
        const val PREF_LANGUAGE = "PREF_LANGUAGE"
        const val PREF_LANGUAGE_CODE = "PREF_LANGUAGE_CODE"

        private val isInitialized = AtomicBoolean()
        private lateinit var instance: PrefsManager

        fun initialize(context: Context) {
            // getAndSet makes only the first call create the instance; later calls, even with
            // another context, are ignored.
            if (!isInitialized.getAndSet(true)) {
                // The application context is kept so the singleton never holds an Activity alive.
                instance = PrefsManager(context.applicationContext)
            }
        }

        /**
         * Calling this before initialize throws, since the lateinit instance is still unset.
         */
        fun get(): PrefsManager {
            return instance
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class PrefKey
    }

    private val PREF_NAME = "WithinEarthUser"
    private var preferences: SharedPreferences
    private val GSON = Gson()

    init {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }


    /**
     * Save string value
     */
    fun save(@PrefKey key: String, value: String) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Save int value
     */
    fun save(@PrefKey key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    /**
     * Save boolean value
     */
    fun save(@PrefKey key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Save object with gson
     * Throws illegal argument exception if the object is null
     */
    fun save(@PrefKey key: String, `object`: Any?) {
        if (`object` == null) {
            throw IllegalArgumentException("object is null")
        }

        // Objects are stored as JSON strings, so getString on the same key returns the JSON.
        val json = GSON.toJson(`object`)
        save(key, json)

    }

    /**
     * Retrieve string value
     */
    fun getString(@PrefKey key: String, defValue: String): String {
        return preferences.getString(key, defValue)!!
    }

    /**
     * Retrieve integer value
     */
    fun getInt(@PrefKey key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    /**
     * Retrieve boolean value
     */
    fun getBoolean(@PrefKey key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    /**
     * Retrieve an instance of the object stored in gson format
     * Throws illegal argument exception if the object stored in shared preferences is instance
     * of other class
     */
    fun <T> getObject(@PrefKey key: String, objectClass: Class<T>): T? {
        // A key holding a non-string value makes this throw ClassCastException, outside the try
        // below.
        val json: String? = preferences.getString(key, null)

        try {
            if (json != null) {
                // Any parse failure, not only a class mismatch, is rethrown as
                // IllegalArgumentException; a missing key returns null.
                return GSON.fromJson(json, objectClass)
            }
        } catch (e: Exception) {
            throw IllegalArgumentException("Object stored with key $key is instance of other class")
        }
        return null
    }

    /**
     * Remove all pref data
     */
    fun removeAll() {
        preferences.edit().clear().apply()
    }

}
