/*
 * Keeps one auth helper per provider type, creating it lazily on the first sign-in and reusing it
 * afterwards, and fans activity results out to every helper created so far. The activity must be
 * assigned before the first signIn, because building a helper reads it.
 */
package com.zenmeza.framework.auth

import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.zenmeza.beautytouch.R

import java.util.LinkedHashMap

class AuthManager {
    lateinit var activity: FragmentActivity

    private val helpers: MutableMap<AuthHelper.AuthType, AuthHelper> = LinkedHashMap()

    fun signIn(type: AuthHelper.AuthType, authCallback: AuthHelper.AuthCallback) {
        var authHelper = helpers[type]
        // The helper keeps the callback given on the first call for its type; callbacks passed on
        // later calls for that type are not used.
        if (authHelper == null) {
            authHelper = createHelper(type, authCallback)
            helpers[type] = authHelper
        }
        authHelper.start()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helpers.values.forEach { authHelper ->
            authHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun createHelper(type: AuthHelper.AuthType, authCallback: AuthHelper.AuthCallback): AuthHelper {
        return when (type) {
            AuthHelper.AuthType.Google -> GoogleAuthHelper(
                activity,
                activity.getString(R.string.server_client_id),
                authCallback
            )
            AuthHelper.AuthType.Facebook -> FacebookAuthHelper(activity, authCallback)
            AuthHelper.AuthType.Twitter -> TwitterAuthHelper(activity, authCallback)
        }
    }
}
