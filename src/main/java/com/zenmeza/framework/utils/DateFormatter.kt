/*
 * Formats a date or epoch millis with a SimpleDateFormat pattern, in the locale ChannelManager
 * gives for the application's resources. The LocalDate overload converts the date to the start of
 * that day in Joda's default zone, then formats those millis.
 */
package com.zenmeza.framework.utils

import com.zenmeza.framework.AppContext
import com.zenmeza.framework.ChannelManager
import org.joda.time.LocalDate
import java.text.SimpleDateFormat

object DateFormatter {
    @JvmStatic
    fun format(pattern: String, date: LocalDate): String {
        val firstMoment = date.toDateTimeAtStartOfDay()
        val millis = firstMoment.millis
        return format(pattern, millis)
    }

    @JvmStatic
    fun format(pattern: String, millis: Long): String {
        val resources = AppContext.application.resources
        val locale = ChannelManager.getLocale(resources)
        val format = SimpleDateFormat(pattern, locale).format(millis)
        return format
    }
}
