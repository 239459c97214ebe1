/*
 * Sends one analytics event to three services: Firebase Analytics and the Facebook app-events
 * logger share one try block, and Answers runs in a separate one, so a failure in the first pair
 * does not stop the Answers call. logEvent, trackEvent, track, event and the two top-level
 * functions all forward unchanged to logEvent2. The event name is the enum constant's name.
 * Parameters with null values are dropped, and names, keys and values are cut to fixed lengths
 * before they are sent.
 */
package com.zenmeza.framework.utils

import android.content.Context
import android.os.Bundle
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenmeza.beautytouch.utils.logError

object AnalyticsUtils {
    @JvmStatic
    fun logEvent(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) = logEvent2(context, event, *params)

    @JvmStatic
    fun trackEvent(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) = logEvent2(context, event, *params)

    @JvmStatic
    fun track(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) = logEvent2(context, event, *params)

    @JvmStatic
    fun event(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) = logEvent2(context, event, *params)

    @JvmStatic
    fun logEvent2(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) {
        // A null context logs nothing and throws nothing.
        if (context == null) {
            return
        }
        val eventName = event.name

        try {
            val bundle = Bundle()
            // A pair whose value is null is skipped. If two pairs share a key, the later putString
            // replaces the earlier value in the Bundle.
            params.forEach {
                it.second?.let { value -> bundle.putString(it.first.truncateParam(), value.truncateValue()) }
            }

            // Firebase gets the name cut to 32 characters, and Facebook gets it cut to 40. For a
            // 45-character name, Firebase receives the first 32 characters, Facebook the first 40,
            // and Answers all 45.
            FirebaseAnalytics.getInstance(context).logEvent(eventName.truncateKey(), bundle)

            AppEventsLogger.newLogger(context).logEvent(eventName.truncateName(), bundle)
        } catch (e: Exception) {
            LogUtils.logThrowable(e)
            logError(e)
        }

        try {
            val answerEvent = CustomEvent(eventName)
            params.forEach {
                it.second?.let { value -> answerEvent.putCustomAttribute(it.first.truncateParam(), value.truncateValue()) }
            }
            Answers.getInstance().logCustom(answerEvent)
        } catch (e: Throwable) {
            LogUtils.logThrowable(e)
        }
    }

    /**
     * Keeps the first maxLength characters and returns shorter strings unchanged; for example,
     * "abcdef".truncate(4) gives "abcd".
     */
    private fun String.truncate(maxLength: Int): String {
        return if (this.length > maxLength) {
            this.substring(0, maxLength)
        } else this
    }

    private fun String.truncateKey(): String {
        return this.truncate(32)
    }

    private fun String.truncateParam(): String {
        return this.truncate(40)
    }

    private fun String.truncateValue(): String {
        return this.truncate(100)
    }

    private fun String.truncateName(): String {
        return this.truncate(40)
    }
}

fun logEvent(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) = AnalyticsUtils.logEvent2(context, event, *params)

fun trackEvent(context: Context?, event: AnalyticsEvent, vararg params: Pair<String, String?>) = AnalyticsUtils.logEvent2(context, event, *params)
