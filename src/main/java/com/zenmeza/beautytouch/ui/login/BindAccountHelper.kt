/*
 * Launches the login delegate screen for a given auth type and turns the Intent it returns into a
 * BindAccountResult plus type, token and extra, delivered to one registered callback.
 * startForResult sends the request from a fragment. The owner must then pass its onActivityResult
 * arguments to dispatchResult, which ignores any other request code.
 */
package com.zenmeza.beautytouch.ui.login

import android.app.Activity
import android.content.Intent
import com.zenmeza.framework.auth.AuthHelper
import com.zenmeza.framework.base.BaseFragment

class BindAccountHelper {

    /**
     * Only one callback is kept; setting a new one or null replaces it, and results that arrive
     * while it is null are dropped.
     */
    private var resultCallback: ((BindAccountResult, AuthHelper.AuthType?, String?, String?) -> Unit)? = null

    fun setResultCallback(callback: ((BindAccountResult, AuthHelper.AuthType?, String?, String?) -> Unit)?) {
        resultCallback = callback
    }

    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_BIND) return
        if (resultCode == Activity.RESULT_CANCELED) {
            resultCallback?.invoke(BindAccountResult.Canceled, null, null, null)
            return
        }
        // With RESULT_OK but no data, result is null and falls through to Failed below.
        val result = data?.getStringExtra("login_result")
        val type = data?.getSerializableExtra("type") as? AuthHelper.AuthType
        val token = data?.getStringExtra("token")
        val extra = data?.getStringExtra("extra")
        when (result) {
            "success" -> resultCallback?.invoke(BindAccountResult.Success, type, token, extra)
            "auth_failed" -> resultCallback?.invoke(BindAccountResult.AuthFailed, type, token, extra)
            "already_bind" -> resultCallback?.invoke(BindAccountResult.AlreadyBind, type, token, extra)
            else -> resultCallback?.invoke(BindAccountResult.Failed, type, token, extra)
        }
    }

    fun startForResult(fragment: BaseFragment, type: AuthHelper.AuthType) {
        val context = fragment.context ?: return
        fragment.startActivityForResult(LoginDelegateActivity.createIntent(context, type), REQUEST_CODE_BIND)
    }

    companion object {
        const val REQUEST_CODE_BIND = 101
    }
}
