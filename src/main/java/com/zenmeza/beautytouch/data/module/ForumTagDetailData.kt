package com.zenmeza.beautytouch.data.module

import com.google.gson.annotations.SerializedName

/**
 * The head of a tag's post list.
 */
data class ForumTagDetailData(
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("redirect_url") val redirectUrl: String? = null
)
