/*
 * Runs a Twitter login through TwitterAuthClient and maps its callback onto the shared auth
 * callback. authorize starts the flow, and the result arrives only after onActivityResult forwards
 * the activity result to the same client instance.
 */
package com.zenmeza.framework.auth

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.util.Log

import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import com.zenmeza.framework.utils.LogUtils

class TwitterAuthHelper(activity: FragmentActivity, authCallback: AuthHelper.AuthCallback) : BaseAuthHelper(activity, authCallback) {

    private val twitterAuthClient: TwitterAuthClient = TwitterAuthClient()

    override fun authenticate() {
        twitterAuthClient.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>?) {
                LogUtils.log(TAG, "twitter auth success")
                // Success needs both session data and an auth token; the token is passed as the
                // token and its secret as the extra value, whereas the Facebook and Google helpers
                // pass no extra value.
                if (result?.data != null && result.data.authToken != null) {
                    val token = result.data.authToken
                    callback.onSuccess(AuthHelper.AuthType.Twitter, token.token, token.secret)
                } else {
                    callback.onError(AuthHelper.AuthType.Twitter, "auth result is success, but token is empty")
                }
            }

            override fun failure(exception: TwitterException?) {
                LogUtils.logError(TAG, "twitter auth error: " + exception?.message)
                callback.onError(AuthHelper.AuthType.Twitter, exception?.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult: twitter")
        // Every result is forwarded here without checking the request code.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "AuthHelper_LOG"
    }
}
