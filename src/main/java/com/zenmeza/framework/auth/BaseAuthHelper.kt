/*
 * Wraps the caller's callback in a logging decorator and checks network availability before every
 * login attempt, then hands off to the subclass's authenticate. Subclasses report their results
 * through the wrapped callback.
 */
package com.zenmeza.framework.auth

import android.support.v4.app.FragmentActivity

import com.zenmeza.framework.utils.LogUtils
import com.zenmeza.framework.utils.NetworkUtils

abstract class BaseAuthHelper(
    protected val activity: FragmentActivity,
    callback: AuthHelper.AuthCallback
) : AuthHelper {
    protected val callback: AuthHelper.AuthCallback

    init {
        this.callback = LoggingAuthCallback(callback)
    }

    override fun start() {
        // Without a network, authenticate is skipped and an error with no message is reported at
        // once.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onError(AuthHelper.AuthType.Facebook, null)
            return
        }
        authenticate()
    }

    abstract fun authenticate()

    class LoggingAuthCallback(private val callback: AuthHelper.AuthCallback) : AuthHelper.AuthCallback {

        override fun onSuccess(type: AuthHelper.AuthType, token: String, extra: String?) {
            // The wrapped callback runs before the log line, so logging happens only after the
            // caller has handled the result.
            callback.onSuccess(type, token, extra)
            LogUtils.log(TAG, "${type.name} auth success")
        }

        override fun onCancel(type: AuthHelper.AuthType) {
            callback.onCancel(type)
            LogUtils.log(TAG, "${type.name} auth cancel")
        }

        override fun onError(type: AuthHelper.AuthType, message: String?) {
            callback.onError(type, message)
            LogUtils.logError(TAG, "${type.name} auth error, message = $message")
        }
    }


    companion object {
        private const val TAG = "AuthHelper_LOG"
    }
}
