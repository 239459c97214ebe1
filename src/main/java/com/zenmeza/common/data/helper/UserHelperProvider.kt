package com.zenmeza.common.data.helper

import com.zenmeza.common.data.model.User
import com.zenmeza.framework.AppContext

/**
 * Each read goes through the app component, so callers get whatever UserHelper instance it
 * provides.
 */
object UserHelperProvider {
    @JvmStatic
    val userHelper: UserHelper
        get() = AppContext.getAppComponent().getUserHelper()

    /**
     * Same as userHelper.getUser(), reading preferences on first use.
     */
    @JvmStatic
    val currentUser: User?
        get() = AppContext.getAppComponent().getUserHelper().getUser()
}
