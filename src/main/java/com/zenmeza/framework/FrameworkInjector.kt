package com.zenmeza.framework

import com.zenmeza.beautytouch.ui.login.LoginDelegateActivity
import com.zenmeza.beautytouch.ui.user.AccountManagerFragment
import com.zenmeza.common.ui.login.LoginActivity

interface FrameworkInjector {
    fun handleLoginDelegate(activity: LoginDelegateActivity)
    fun handleUserLogin(fragment: AccountManagerFragment)
    fun handleLogin(activity: LoginActivity)
}
