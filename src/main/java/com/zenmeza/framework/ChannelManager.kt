/*
 * Reads the user's chosen language from default shared preferences and applies it as a Locale to a
 * Context, and reads the active locale back from resources.
 */
package com.zenmeza.framework

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager
import java.util.Locale

object ChannelManager {

    fun wrapContext(c: Context): Context = updateContext(c, getLanguage(c))

    /**
     * Falls back to "ar" when no language has been stored.
     */
    fun getLanguage(c: Context): String = PreferenceManager.getDefaultSharedPreferences(c).getString("language_key", "ar")

    private fun updateContext(context: Context, s:String): Context {
        val locale = Locale(s)
        Locale.setDefault(locale)
        val res = context.resources
        val config = Configuration(res.configuration)
        var ctx = context
        // From API 17 a new configuration context is returned; older versions update the given
        // resources in place and return the original context.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale)
            ctx = context.createConfigurationContext(config)
        } else {
            config.locale = locale
            res.updateConfiguration(config, res.displayMetrics)
        }
        return ctx
    }

    fun getLocale(res: Resources): Locale {
        val config = res.configuration
        return if (Build.VERSION.SDK_INT >= 24) config.locales.get(0) else config.locale
    }

}
