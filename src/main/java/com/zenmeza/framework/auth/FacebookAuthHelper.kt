/*
 * Runs a Facebook login through the SDK's LoginManager and turns its outcome into calls on the
 * shared callback. authenticate logs out, registers a result callback bound to this helper's
 * CallbackManager, and then starts the login. The SDK delivers the outcome only once
 * onActivityResult forwards the activity result to that same manager.
 */
package com.zenmeza.framework.auth

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import com.zenmeza.framework.utils.LogUtils

class FacebookAuthHelper(activity: FragmentActivity, authCallback: AuthHelper.AuthCallback) : BaseAuthHelper(activity, authCallback) {

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun authenticate() {
        // Any existing Facebook session is cleared first, so a login already held is not reused.
        logOut()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                LogUtils.log(TAG, "facebook auth success")
                // A null result, a null access token or an empty token string is reported as an
                // error rather than as a success.
                if (loginResult?.accessToken != null
                    && !TextUtils.isEmpty(loginResult.accessToken.token)
                ) {
                    callback.onSuccess(AuthHelper.AuthType.Facebook, loginResult.accessToken.token, null)
                } else {
                    callback.onError(AuthHelper.AuthType.Facebook, "auth result is success, but token is empty")
                }
            }

            override fun onCancel() {
                callback.onCancel(AuthHelper.AuthType.Facebook)
                LogUtils.log(TAG, "facebook auth canceled")
            }

            override fun onError(error: FacebookException?) {
                LogUtils.logError(TAG, "facebook auth error: " + error?.localizedMessage)
                callback.onError(AuthHelper.AuthType.Facebook, error?.localizedMessage)
            }

        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile, email"))
    }

    fun logOut() {
        // Exceptions thrown while logging out are logged and swallowed, so a failed logout does
        // not stop the login.
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            LogUtils.logException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "AuthHelper_LOG"
    }
}
