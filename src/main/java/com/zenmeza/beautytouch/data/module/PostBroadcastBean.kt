package com.zenmeza.beautytouch.data.module

import com.google.gson.annotations.SerializedName
import com.zenmeza.common.data.model.UserStats

/**
 * A new post announced in the forum's ticker, with its writer.
 */
data class PostBroadcastBean(
    @SerializedName("post") val post: ForumBroadcastPostBean? = null,
    @SerializedName("user") val user: UserStats? = null
)
