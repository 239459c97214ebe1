/*
 * Nullable last-login time as a Joda DateTime and last-login device OS type, read by Gson.
 */
package com.zenmeza.common.data.model

import org.joda.time.DateTime

import com.google.gson.annotations.SerializedName

data class UnauthorizedResultExtra(
    @SerializedName("last_user_login_time")
    var lastLoginTime: DateTime? = null,
    @SerializedName("last_user_device_os_type")
    var lastLoginDevice: String? = null
)
