/*
 * Logs to logcat behind one flag, enabled, computed once when the object loads as the negation of
 * AppConfig.ENABLED_ALT; when it is false, every method here does nothing. Most names, such as d,
 * logDebug, i, e and logError, forward to debug, info, error or logThrowable, and the top-level
 * functions at the end do the same. Throwables are passed to the beautytouch logError rather than
 * written with Log here.
 */
package com.zenmeza.framework.utils

import android.util.Log
import java.util.Stack
import unnamed.AppConfig

object LogUtils {
    private val timestamps = Stack<Long>()
    private val enabled = !AppConfig.ENABLED_ALT

    fun getEnabled() = enabled

    @JvmStatic
    fun isDebug() = enabled

    /**
     * A null msg becomes the text "null" through Kotlin's nullable toString, so a message is
     * always logged.
     */
    @JvmStatic
    fun log(tag: String, msg: String?) = debug(tag, msg.toString())

    @JvmStatic
    fun log(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun d(msg: String?) = debug("Beauty Touch", msg.toString())

    @JvmStatic
    fun d(tag: String, msg: String?) = debug(tag, msg.toString())

    @JvmStatic
    fun logDebug(tag: String, msg: String?) = debug(tag, msg.toString())

    @JvmStatic
    fun i(tag: String, msg: String?) = info(tag, msg.toString())

    @JvmStatic
    fun e(tag: String, msg: String?) = error(tag, msg.toString())

    @JvmStatic
    fun logError(tag: String, msg: String?) = error(tag, msg.toString())

    @JvmStatic
    fun e(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun error(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun logError(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun logException(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun printStackTrace(e: Throwable) {
        if (enabled) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun log(msg: String) {
        // Unlike debug, this adds the caller's class and method in front of the message.
        if (enabled) {
            Log.d("Beauty Touch", formatMessage(msg))
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (enabled) {
            // An exception thrown by Log.d is reported through logError instead of propagating.
            try {
                Log.d(tag, msg)
            } catch (e: Exception) {
                com.zenmeza.beautytouch.utils.logError(e)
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

    @JvmStatic
    fun logThrowable(e: Throwable) {
        if (enabled) {
            com.zenmeza.beautytouch.utils.logError(e)
        }
    }

    // Prefixes the message with the calling class and method.
    private fun formatMessage(msg: String): String {
        val e = Throwable().fillInStackTrace()
        // Index 0 is formatMessage and index 1 is log(msg), so index 2 is the code that called
        // log. A forwarding wrapper in between would be named instead of the real caller.
        val callerMethod = e.stackTrace[2]

        val className = callerMethod.className
        val methodName = callerMethod.methodName

        return "$className.$methodName(): \n$msg"
    }
}

fun logx(tag: String, msg: String) = LogUtils.debug(tag, msg)

fun logx(e: Throwable) = LogUtils.logThrowable(e)

/**
 * Goes through debug, so, unlike LogUtils.log(msg), no caller prefix is added.
 */
fun log(msg: String) = LogUtils.debug("Beauty Touch", msg)

fun logError(e: Throwable) = LogUtils.logThrowable(e)
