/*
 * Drives Google sign-in through a GoogleApiClient: authenticate checks Play services, startSignIn
 * launches the sign-in intent, and onActivityResult turns the returned intent into an ID token for
 * the callback. Two request codes keep the sign-in result apart from the Play services update
 * result, and a successful update restarts sign-in. The API client is built lazily on first use
 * and auto-managed against the activity's lifecycle, and connection failures are reported as
 * Google errors.
 */
package com.zenmeza.framework.auth

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

import com.zenmeza.framework.utils.LogUtils

import com.google.android.gms.auth.api.Auth

class GoogleAuthHelper(
    activity: FragmentActivity,
    private val serverClientId: String,
    authCallback: AuthHelper.AuthCallback
) : BaseAuthHelper(activity, authCallback),
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * The ID token is requested for the server client id passed in, and email is requested too;
     * enableAutoManage registers this helper as the connection-failure listener.
     */
    private val googleApiClient: GoogleApiClient by lazy {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .build()
        GoogleApiClient.Builder(activity)
            .enableAutoManage(activity, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        callback.onError(AuthHelper.AuthType.Google, null)
    }

    override fun authenticate() {
        LogUtils.log(TAG, "start google sign in")
        val apiAvailability = GoogleApiAvailability.getInstance()
        val checkServiceConnection = apiAvailability.isGooglePlayServicesAvailable(activity)
        // Success starts sign-in directly; a user-resolvable problem shows a dialog whose result
        // comes back under the update request code.
        if (checkServiceConnection == ConnectionResult.SUCCESS) {
            startSignIn()
        } else if (apiAvailability.isUserResolvableError(checkServiceConnection)) {
            apiAvailability.getErrorDialog(activity, checkServiceConnection, REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES).show()
        } else {
            GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, checkServiceConnection, REQUEST_CODE_GOOGLE_SIGN_IN)
        }
    }

    private fun startSignIn() {
        // When the client is already connected, it signs out first and launches the sign-in intent
        // only once the sign-out result arrives; otherwise it launches the intent at once.
        if (googleApiClient.isConnected) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
                    activity.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN)
                }
            })
        } else {
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
            activity.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            // RESULT_OK with a null intent, and any result code other than OK or canceled, produce
            // no callback at all.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                handleSignInResult(result)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel(AuthHelper.AuthType.Google)
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES) {
            // Only RESULT_OK from the update dialog retries sign-in; any other code ends the
            // attempt with an error.
            if (resultCode == Activity.RESULT_OK) {
                startSignIn()
            } else {
                LogUtils.log(TAG, "update google service failed")
                callback.onError(AuthHelper.AuthType.Google, null)
            }
        }
    }

    private fun handleSignInResult(signInResult: GoogleSignInResult) {
        // A result that is not a success is reported as a Google error with no message.
        if (signInResult.isSuccess) {
            // An empty id token counts as a failed sign-in
            val acct = signInResult.signInAccount
            // For example, a token of "" becomes null and reaches onError, a null token does the
            // same, and a token "abc" is passed to onSuccess with no extra value.
            val token = acct?.idToken
            if (token != null && token.isEmpty()) {
                null
            } else {
                token
            }?.also {
                LogUtils.log(TAG, "auth success, email: ${signInResult.signInAccount?.email}")
                callback.onSuccess(AuthHelper.AuthType.Google, it, null)
            } ?: callback.onError(AuthHelper.AuthType.Google, null)
        } else {
            callback.onError(AuthHelper.AuthType.Google, null)
        }
    }

    companion object {
        private const val TAG = "AuthHelper_LOG"
        private const val REQUEST_CODE_GOOGLE_SIGN_IN = 769
        private const val REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES = 770
    }
}
