/*
 * Starts LoginActivity for a result from a BaseActivity and turns the returned result code into a
 * LoginResult for a single stored callback. The init block registers a result listener at
 * construction, and the listener removes itself after an OK or canceled result. On OK, success is
 * judged by the user helper's current login state, not by the intent; a successful result is also
 * posted on RxBus.
 */
package com.zenmeza.common.ui.login

import android.app.Activity
import android.content.Intent

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.common.data.helper.UserHelperProvider
import com.zenmeza.framework.base.BaseActivity

import com.hwangjr.rxbus.RxBus

internal class LoginLauncher(private val activity: BaseActivity) {

    private var callback: ((LoginResult) -> Unit)? = null

    private fun startLoginActivity(type: LoginActivity.EnterType) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("enter_type", type)
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN)
    }

    fun login(callback: (LoginResult) -> Unit) {
        // Stored before launching so the listener can reach it; a second call replaces the earlier
        // callback.
        this.callback = callback
        startLoginActivity(LoginActivity.EnterType.BindV2)
    }

    /**
     * For login case processing
     */
    init {
        activity.addResultListener(object : BaseActivity.ResultListener {
            override val requestCode: Int
                get() = REQUEST_CODE_LOGIN

            override fun onActivityResult2(
                activity: BaseActivity,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                if (requestCode == this.requestCode) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            val result =
                                if (UserHelperProvider.getUserHelper().isLoggedIn() && UserHelperProvider.getCurrentUser() != null)
                                    UserLoginState(UserHelperProvider.getCurrentUser()!!)
                                else {
                                    // Falls back to login_failed when the intent or its message
                                    // extra is missing.
                                    val message = data?.getStringExtra("message")
                                        ?: ResourceHelper.getString2(R.string.login_failed)
                                    LoginErrorResult(
                                        message
                                    )
                                }

                            callback?.invoke(result)

                            if (result is UserLoginState) {
                                // The tag "event_user_login" carries the UserLoginState to RxBus
                                // subscribers.
                                RxBus.get().post("event_user_login", result)
                            }

                            activity.removeResultListener(this)
                        }
                        // Any other result code leaves the listener registered and the callback
                        // uncalled.
                        Activity.RESULT_CANCELED -> {
                            callback?.invoke(LoginErrorResult(ResourceHelper.getString2(R.string.user_cancel)))

                            activity.removeResultListener(this)
                        }
                    }
                }
            }
        })
    }

    companion object {
        private const val REQUEST_CODE_LOGIN = 100
    }
}
