package com.zenmeza.beautytouch.data.module

import com.google.gson.annotations.SerializedName

/**
 * The ids of the messages to mark read.
 */
data class MsgBoxIdsRequestBody(@SerializedName("ids") val ids: List<String>)
