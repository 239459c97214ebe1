/*
 * Chooses base URLs for the recommendation and main APIs: fixed HTTPS hosts when
 * AppConfig.ENABLED_ALT is true, otherwise URLs read from shared preferences with a staging
 * default.
 */
package com.zenmeza.framework

import android.content.Context
import android.preference.PreferenceManager
import com.zenmeza.beautytouch.utils.runSafelyForResult
import okhttp3.HttpUrl
import unnamed.AppConfig

object HttpConstants {

    fun getRecommendUrl(context: Context): HttpUrl {
        return if (AppConfig.ENABLED_ALT) {
            HttpUrl.parse("https://recommendservice.sample-vendor.example/")!!
        } else { // Test ENV need config here
            // The two APIs use separate preference keys, test_rec_server_url here and
            // test_server_url below; if parsing gives null, the !! assertion throws.
            runSafelyForResult {
                HttpUrl.parse(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("test_rec_server_url", "http://apistage.sample-app.example/"))
            }!!
        }
    }

    fun getApiUrl(context: Context): HttpUrl {
        return if (AppConfig.ENABLED_ALT) {
            HttpUrl.parse("https://api.sample-app.example/")!!
        } else { // Test ENV need config here
            runSafelyForResult {
                HttpUrl.parse(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("test_server_url", "http://apistage.sample-app.example/"))
            }!!
        }
    }
}
