package com.appharbr.sdk.storage

import android.content.Context
import android.content.SharedPreferences
import com.appharbr.sdk.engine.AppHarbr
import java.io.File

/**
 * The SDK's persistent storage: small values in its SharedPreferences, downloaded configs as files
 * in the app's files folder. Both are reached through the SDK's context at each call.
 */
class AHStorage private constructor() {

    private val context: Context
        get() = requireNotNull(AppHarbr.getContext()) { "The SDK has no context yet" }

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * The stored text of [fileName], or "" when there is none or it cannot be read.
     */
    fun getRawData(fileName: String): String =
        try {
            File(context.filesDir, fileName).takeIf { it.isFile }?.readText() ?: ""
        } catch (e: Exception) {
            ""
        }

    /**
     * Writes [data] to [fileName], then sets [existenceKey] and stamps [lastUpdateKey] with the
     * current time. A failed write sets neither.
     */
    fun saveRawData(fileName: String, data: String, existenceKey: String, lastUpdateKey: String) {
        File(context.filesDir, fileName).writeText(data)
        preferences.edit()
            .putBoolean(existenceKey, true)
            .putLong(lastUpdateKey, System.currentTimeMillis())
            .apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "ah_storage"

        private val instance = AHStorage()

        @JvmStatic
        fun getInstance(): AHStorage = instance
    }
}
