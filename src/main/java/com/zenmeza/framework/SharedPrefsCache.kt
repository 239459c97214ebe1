/*
 * Backs JsonCache with the app_persistence_data preferences file.
 */
package com.zenmeza.framework

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class SharedPrefsCache(context: Application, gson: Gson) : JsonCache(gson) {

    private val prefs: SharedPreferences

    init {
        this.prefs = context.getSharedPreferences("app_persistence_data", Context.MODE_PRIVATE)
    }

    override fun putString(key: String, value: String) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value in memory.
        prefs.edit().putString(key, value).apply()
    }

    override fun getString(key: String): String? {
        return prefs.getString(key, null)
    }

    @SuppressLint("ApplySharedPref")
    fun clear() {
        // commit() clears synchronously, so the file is empty on disk when clear returns.
        prefs.edit().clear().commit()
    }

}
