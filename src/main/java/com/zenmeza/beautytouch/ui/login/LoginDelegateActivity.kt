/*
 * Runs third-party sign-in for the auth type passed in its Intent, binds the returned token to the
 * current user, and finishes with a result Intent that BindAccountHelper reads. onCreate injects
 * dependencies and calls signIn, and AuthManager then reports back through onSuccess, onCancel or
 * onError. onSuccess hands the token to loginHelper.bindV2 inside a userHelper request. Each
 * outcome ends in finishWithResult or a cancel.
 */
package com.zenmeza.beautytouch.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenmeza.beautytouch.R
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.ui.login.LoginHelper
import com.zenmeza.framework.ActivityModule
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.DaggerActivityComponent
import com.zenmeza.framework.auth.AuthHelper
import com.zenmeza.framework.auth.AuthManager
import com.zenmeza.framework.base.BaseActivity
import javax.inject.Inject

class LoginDelegateActivity : BaseActivity(), AuthHelper.AuthCallback {

    @Inject
    lateinit var loginHelper: LoginHelper

    @Inject
    lateinit var authFactory: AuthManager

    @Inject
    lateinit var userHelper: UserHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_delegate)
        // Injection must happen before the signIn call below, because authFactory is a lateinit
        // field.
        DaggerActivityComponent.builder()
            .appComponent(AppContext.appComponent())
            .activityModule(ActivityModule(this))
            .build()
            .inject(this)

        val type = intent.getSerializableExtra("type") as? AuthHelper.AuthType
        // With no type extra the activity finishes without setting a result, so the caller sees
        // RESULT_CANCELED and reports Canceled.
        if (type != null) authFactory.signIn(type, this) else finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to authFactory without checking the request code.
        authFactory.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(type: AuthHelper.AuthType, token: String, extra: String?) {
        // A null extra is sent to bindV2 as an empty string.
        userHelper.enqueueRequest("login delegate auth success") { userEditor ->
            loginHelper.bindV2(
                type,
                token,
                extra ?: "",
                {
                    userEditor.updateUser(it)
                    finishWithResult("success", type)
                },
                { code, _, _, _ ->
                    when {
                        // Error code 12 maps to already_bind, the only result that carries the
                        // token and extra back; every other code maps to failed.
                        code == 12 -> finishWithResult("already_bind", type, token, extra)
                        else -> finishWithResult("failed", type)
                    }
                    // On failure the editor is finished here, while the success branch calls
                    // updateUser instead.
                    userEditor.finish()
                }
            )
        }
    }

    override fun onCancel(type: AuthHelper.AuthType) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onError(type: AuthHelper.AuthType, throwable: String?) {
        finishWithResult("auth_failed", type)
    }

    private fun finishWithResult(result: String, type: AuthHelper.AuthType, token: String? = null, extra: String? = null) {
        // These extra keys must match the ones read by BindAccountHelper.dispatchResult.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("login_result", result)
            putExtra("type", type)
            putExtra("token", token)
            putExtra("extra", extra)
        })
        finish()
    }

    companion object {

        fun createIntent(context: Context, type: AuthHelper.AuthType): Intent {
            val intent = Intent(context, LoginDelegateActivity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }
}
