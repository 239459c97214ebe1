/*
 * Initializes the Twitter SDK with a config built for the application, using info-level logging,
 * debug turned off and the consumer key and secret set in TwitterAuthConfig; instance simply
 * returns the object itself.
 */
package com.zenmeza.beautytouch.thirdpart

import android.app.Application
import android.util.Log
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig

object TwitterInitializer {
    val instance: TwitterInitializer get() = this
    fun initTwitter(application: Application) {
        val config = TwitterConfig.Builder(application)
            .logger(DefaultLogger(Log.INFO))
            .twitterAuthConfig(TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"))
            .debug(false)
            .build()
        Twitter.initialize(config)
    }
}
