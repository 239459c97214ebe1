package com.zenmeza.beautytouch.data.module

import com.google.gson.annotations.SerializedName

/**
 * A message-box invitation to answer a post.
 */
data class ForumInviteMessage(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("post") val postId: ForumPost? = null
)
