/*
 * Static accessors that fetch the UserHelper from the app component on every access; the
 * currentUser forms return its getUser result, which is null when no user is stored.
 */
package com.zenmeza.common.data.helper

import com.zenmeza.common.data.model.User
import com.zenmeza.framework.AppContext

object UserHelperProvider {
    @JvmStatic
    val userHelper: UserHelper
        @JvmName("userHelperValue") get() = AppContext.getAppComponent().userHelper

    @JvmStatic
    val currentUser: User?
        @JvmName("currentUserValue") get() = AppContext.getAppComponent().userHelper.getUser()

    @JvmStatic
    fun getUserHelper(): UserHelper = userHelper

    @JvmStatic
    fun getCurrentUser(): User? = currentUser
}
