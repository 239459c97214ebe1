/*
 * LoginResult failure case holding a message, defaulting to the login_failed string.
 */
package com.zenmeza.common.ui.login

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper

class LoginErrorResult(val message: String = ResourceHelper.getString2(R.string.login_failed)) :
    LoginResult()
