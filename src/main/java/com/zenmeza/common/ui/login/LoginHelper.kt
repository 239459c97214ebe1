package com.zenmeza.common.ui.login

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import com.zenmeza.beautytouch.utils.showMessage
import com.zenmeza.common.data.model.User
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseActivity

/**
 * 检查是否登录 并执行callback
 */
fun Fragment.ensureLoginForFragment(callback: () -> Unit) {
    // Does nothing when the fragment is not attached to a context.
    context?.ensureLogin(callback)
}

/**
 * 检查是否登录 并执行callback
 */
fun Context.ensureLogin(callback: () -> Unit) {
    // Errors are shown as a message; the callback runs only after a successful login.
    loginWithCallback { result ->
        onLoginResult(result, success = callback, error = {
            showMessage(it)
        })
    }
}

/**
 * 启动登录流程，并设置回调
 * @param callback (LoginResult) -> Unit
 */
fun Context.loginWithCallback(callback: (LoginResult) -> Unit) {
    // Only a BaseActivity can receive the result, so only it gets the callback.
    if (this is BaseActivity) {
        val userHelper = AppContext.getAppComponent().userHelper
        // An already logged-in user gets the callback at once, without opening the login screen.
        if (userHelper.isLoggedIn() && userHelper.getUser() != null) {
            callback.invoke(UserLoginState(userHelper.getUser()!!))
        } else {
            LoginLauncher(this).login(callback)
        }

        return
    }

    // For any other context the callback is never invoked; the screen just opens.
    val intent = Intent(this, LoginActivity::class.java)
    intent.putExtra("enter_type", LoginActivity.EnterType.BindV2)
    // NEW_TASK is needed when starting from a context that is not an activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    this.startActivity(intent)
}

/**
 * 登录处理结果处理默认方法
 */
fun onLoginResult(
    result: LoginResult,
    success: () -> Unit,
    error: (String) -> Unit
) {
    when (result) {
        is UserLoginState -> success()
        is LoginErrorResult -> error.invoke(result.message)
    }
}

/**
 * Like onLoginResult but hands the logged-in user to success.
 */
fun onLoginResultWithUser(
    result: LoginResult,
    success: (User) -> Unit,
    error: (String) -> Unit
) {
    when (result) {
        is UserLoginState -> success.invoke(result.getUser())
        is LoginErrorResult -> error.invoke(result.message)
    }
}
