package com.zenmeza.common.data.model

import org.joda.time.DateTime

import unnamed.xt

/**
 * Both fields stay null when the server omits last-login details.
 */
data class UnauthorizedResultExtra(
    @xt(ʻ = "last_user_login_time")
    var lastLoginTime: DateTime? = null,
    @xt(ʻ = "last_user_device_os_type")
    var lastLoginDevice: String? = null
)
