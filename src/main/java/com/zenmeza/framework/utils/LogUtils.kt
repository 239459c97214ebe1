package com.zenmeza.framework.utils

import android.util.Log
import java.util.Stack
import unnamed.AppConfig
import unnamed.ErrorReporter

object LogUtils {
    private val timestamps = Stack<Long>()
    /**
     * Logging is off when AppConfig.ENABLED_ALT is true. This is read once, when the object is
     * first used.
     */
    private val enabled = !AppConfig.ENABLED_ALT

    fun getEnabled() = enabled

    @JvmStatic
    fun log(msg: String) {
        if (enabled) {
            Log.d("Beauty Touch", formatMessage(msg))
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (enabled) {
            try {
                Log.d(tag, msg)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (enabled) {
            Log.i(tag, msg)
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        if (enabled) {
            Log.e(tag, msg)
        }
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        if (enabled) {
            Log.w(tag, msg)
        }
    }

    /**
     * Reports only when logging is enabled, so with logging off, throwables passed here are
     * dropped.
     */
    @JvmStatic
    fun logThrowable(e: Throwable) {
        if (enabled) {
            ErrorReporter.report(e)
        }
    }

    // Prefixes the message with the calling class and method.
    private fun formatMessage(msg: String): String {
        val e = Throwable().fillInStackTrace()
        // Frame 0 is formatMessage, 1 is log and 2 is log's caller. Calling formatMessage from any
        // other depth would name the wrong frame.
        val callerMethod = e.stackTrace[2]

        val className = callerMethod.className
        val methodName = callerMethod.methodName

        return "$className.$methodName(): \n$msg"
    }
}
