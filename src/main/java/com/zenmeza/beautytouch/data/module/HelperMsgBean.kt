package com.zenmeza.beautytouch.data.module

import com.google.gson.annotations.SerializedName
import com.zenmeza.common.data.model.UserStats

/**
 * A system message: HTML content, and an optional link with its text.
 */
data class HelperMsgBean(
    @SerializedName("user") val user: UserStats? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("redirect_url") val redirectUrl: String? = null,
    @SerializedName("redirect_url_text") val redirectUrlText: String? = null
)
