/*
 * Declares the injection entry points for the login delegate activity, account manager fragment
 * and login activity.
 */
package com.zenmeza.framework

import com.zenmeza.beautytouch.ui.login.LoginDelegateActivity
import com.zenmeza.beautytouch.ui.user.AccountManagerFragment
import com.zenmeza.common.ui.login.LoginActivity

interface FrameworkInjector {
    fun inject(activity: LoginDelegateActivity)
    fun injectUser(fragment: AccountManagerFragment)
    fun injectLoginActivity(activity: LoginActivity)
}
