/*
 * Answers login and home-screen questions for a BaseActivity by looking up HomeFragment in it, and
 * adds that fragment when absent.
 */
package com.zenmeza.framework

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.framework.base.BaseActivity

object SessionHelper {


    fun isLoggedIn(baseActivity: BaseActivity): Boolean {
        // Login state is read from the app component's data helper.
        return AppContext.appComponent.dataHelper.isLoggedIn
    }

    fun isAllowed(baseActivity: BaseActivity): Boolean {
        return baseActivity.findFragment(HomeFragment::class.java) != null
    }

    fun isHomeFragmentActive(baseActivity: BaseActivity): Boolean {
        return baseActivity.findFragment(HomeFragment::class.java)?.isTopOfStack ?: false
    }

    fun ensureHomeFragment(activity : BaseActivity) {
        // Adding only when the lookup fails keeps repeated calls from stacking a second
        // HomeFragment in the container.
        activity.findFragment(HomeFragment::class.java) ?: run {
            activity.addFragment(R.id.container_beauty_home, HomeFragment())
        }
    }
}
