/*
 * Turns UTC timestamp strings into Date values and into localized labels for how long ago they
 * were. Both label methods parse with parseUtcDate and use diffMillis to measure the gap from the
 * current clock. They then pick a string resource by range, and switch to an absolute date through
 * the framework formatter once the gap is large. Null or unparseable input never throws out of
 * these methods; it gives the shortest interval label or the today label.
 */
package com.zenmeza.beautytouch.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import com.zenmeza.beautytouch.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.LocalDate

object DateFormatter {

    /**
     * Each "Z" is rewritten to " UTC" so the pattern's zone field can parse it, and the input must
     * carry milliseconds. Empty input returns null. A ParseException is logged and also gives
     * null, while any other exception returns null without logging.
     */
    @SuppressLint("SimpleDateFormat")
    fun parseUtcDate(utc: String): Date? {
        try {
            return if (TextUtils.isEmpty(utc)) {
                null
            } else {
                val sb = utc.replace("Z", " UTC")
                val utcDateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z")
                var value: Date? = null
                try {
                    value = utcDateFormatter.parse(sb)
                } catch (e: ParseException) {
                    logError(e)
                }

                value
            }
        } catch (e: Exception) {
            return null
        }

    }

    fun getRelativeTime(utcDateString: String?): String {
        if (utcDateString == null) {
            return ResourceHelper.getString(R.string.interval_60)
        }

        val date = parseUtcDate(utcDateString)
        val currentTime = Date(System.currentTimeMillis())
        // Current time minus parsed time, so a past timestamp gives a positive count. A failed
        // parse returns the shortest label early.
        val diffSeconds = date?.let { diffMillis(currentTime, date) / 1000 } ?: return ResourceHelper.getString(R.string.interval_60)

        // Ranges are checked in order: up to 60 s, under an hour (minutes), up to a day (hours),
        // under 30 days (days), then a formatted date. For 5400 s the hours label gets 5400 / 3600
        // = 1. Future timestamps give negative counts and land in the first branch.
        return when {
            diffSeconds <= 60L -> ResourceHelper.getString(R.string.interval_60)
            diffSeconds < 3600L -> ResourceHelper.getFormattedString(R.string.interval_1_60_60, (diffSeconds / 60).toInt())
            diffSeconds <= 24 * 3600L -> ResourceHelper.getFormattedString(R.string.interval_24_60_60, (diffSeconds / 3600).toInt())
            diffSeconds < 30 * 24 * 3600L -> ResourceHelper.getFormattedString(R.string.interval_30_24_60_60, (diffSeconds / 24 / 3600).toInt())
            else -> {
                val format = ResourceHelper.getString(R.string.interval_long_agon)
                com.zenmeza.framework.utils.DateFormatter.format(format, LocalDate.fromDateFields(date))
            }
        }
    }

    /**
     * Returns date1 minus date2 in milliseconds, or -1 when either is null.
     */
    fun diffMillis(date1: Date?, date2: Date?): Long {
        return if (date1 != null && date2 != null) {
            date1.time - date2.time
        } else -1L
    }

    fun getDateLabel(utcDate: String): String {
        val date = parseUtcDate(utcDate)
        val currentTime = Date(System.currentTimeMillis())
        val diffSeconds = date?.let { diffMillis(currentTime, date) / 1000 } ?: return ResourceHelper.getString(R.string.today)

        // Anything within the last 24 hours, including future times, is labelled today. Older
        // dates use the forum date format.
        return when {
            diffSeconds <= 24 * 3600L -> ResourceHelper.getString(R.string.today)
            else -> {
                val format = ResourceHelper.getString(R.string.other_forum_date)
                com.zenmeza.framework.utils.DateFormatter.format(format, LocalDate.fromDateFields(date))
            }
        }
    }
}
