/*
 * Extension functions choosing a login hint background per AuthType and formatting the last-login
 * hint with the enum constant name, not apiName.
 */
package com.zenmeza.common.ui.login

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.framework.auth.AuthHelper

fun AuthHelper.AuthType.getLoginHintDrawable() = when (this) {
    AuthHelper.AuthType.Facebook -> R.drawable.bg_login_hint_left
    AuthHelper.AuthType.Google -> R.drawable.bg_login_hint_center
    AuthHelper.AuthType.Twitter -> R.drawable.bg_login_hint_right
}

fun AuthHelper.AuthType.getLoginHintText() =
    ResourceHelper.getFormattedString(R.string.last_login_hint, name)
