/*
 * Holds an unread count from the JSON "count" field, defaulting to -1.
 */
package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

data class TotalUnreadMessage(
    @SerializedName("count")
    var count: Int = -1
)
