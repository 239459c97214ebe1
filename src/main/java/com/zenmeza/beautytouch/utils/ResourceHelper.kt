/*
 * Reads resources through the application instance from AppContext, so code without a Context can
 * fetch text. The top-level functions forward to the object. When Resources is null, string
 * lookups return an empty string and getStringArray returns null instead of throwing.
 */
package com.zenmeza.beautytouch.utils

import android.annotation.SuppressLint
import android.content.res.Resources
import com.zenmeza.framework.AppContext

@SuppressLint("StaticFieldLeak")
/**
 * This class is used to get app level resources, for example strings.
 */
object ResourceHelper {

    /**
     * Captured once when the object is first used, so AppContext must already hold the application
     * by then.
     */
    private val app = AppContext.getApplication()

    private val res: Resources? get() = app.resources

    @JvmStatic
    fun intToString(i: Int) = i.toString()

    /**
     * formatArgs are spread into Resources.getString and fill the resource's format placeholders
     * in order.
     */
    @JvmStatic
    fun getFormattedString(id: Int, vararg formatArgs: Any?): String =
            if (res != null) res!!.getString(id, *formatArgs) else ""

    @JvmStatic
    fun getStringArray(id: Int): Array<String>? = if (res != null) res!!.getStringArray(id) else null

    @JvmStatic
    fun getString(id: Int): String = if (res != null) res!!.getString(id) else ""

    @JvmStatic
    fun getString2(id: Int): String = getString(id)
}

fun getString2(id: Int): String = ResourceHelper.getString(id)

@JvmName("getString2Of")
fun Int.getString2(): String = ResourceHelper.getString(this)

fun getFormattedString(id: Int, vararg formatArgs: Any?): String = ResourceHelper.getFormattedString(id, *formatArgs)
