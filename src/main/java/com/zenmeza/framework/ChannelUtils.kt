/*
 * Reports whether the ChannelManager language for a Context is anything but "ar", with a static
 * wrapper for Java callers.
 */
package com.zenmeza.framework

import android.content.Context

fun Context.isNotTargetChannel(): Boolean {
    return ChannelManager.getLanguage(this) != "ar"
}

object ChannelUtils {
    @JvmStatic
    fun isNotTargetChannel(context: Context) = context.isNotTargetChannel()
}
