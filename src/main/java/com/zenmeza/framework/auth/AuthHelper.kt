/*
 * Defines the contract every sign-in provider implements: start a login, receive forwarded
 * activity results, and report success, cancellation or error through a callback.
 */
package com.zenmeza.framework.auth

import android.content.Intent

interface AuthHelper {
    enum class AuthType(val apiName: String) {
        Google("google"),
        Facebook("facebook"),
        Twitter("twitter")
    }

    fun start()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    interface AuthCallback {
        fun onSuccess(type: AuthType, token: String, extra: String?)
        fun onCancel(type: AuthType)
        fun onError(type: AuthType, message: String?)
    }
}
