/*
 * Stores values as JSON strings under keys. Gson does the conversion, and subclasses supply the
 * string storage through putString and getString.
 */
package com.zenmeza.framework

import com.google.gson.Gson
import com.zenmeza.beautytouch.utils.runSafelyForResult
import com.zenmeza.common.data.ParameterizedTypeImpl
import java.lang.reflect.Type

abstract class JsonCache(private val gson: Gson) {

    fun <T> putValue(key: String, value: T) {
        // When runSafelyForResult yields null, nothing is written and any earlier value under the
        // key stays.
        val value = runSafelyForResult<Any>({
            gson.toJson(value)
        }) as String?
        if (value != null) {
            putString(key, value)
        }
    }

    fun <T> getValue(key: String, type: Class<T>): T? {
        val json = getString(key)
        if (json != null) {
            // Unlike getList, this call is not wrapped, so malformed stored JSON throws from Gson.
            return gson.fromJson(json, type)
        }
        return null
    }

    fun <T> getValue(key: String, type: Type): T? {
        val json = getString(key)
        if (json != null) {
            return gson.fromJson<T>(json, type)
        }
        return null
    }

    fun <T> putList(key: String, data: List<T>) {
        val json = gson.toJson(data)
        putString(key, json)
    }

    fun <T> getList(key: String, type: Class<T>): List<T>? {
        val json = getString(key)
        if (json != null) {
            return runSafelyForResult<List<T>>({
                // The element type is wrapped as ArrayList<type> because a Class alone loses it to
                // erasure, and Gson would then build maps instead of T objects.
                val typeToken = ParameterizedTypeImpl.create(ArrayList::class.java, type)
                gson.fromJson<List<T>>(json, typeToken)
            }) as List<T>?
        }
        return null
    }

    abstract fun putString(key: String, value: String)

    abstract fun getString(key: String): String?
}
