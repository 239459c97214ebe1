/*
 * Recommended article list plus a separate top list, which stays empty when absent.
 */
package com.zenmeza.common.data.model

import com.zenmeza.beautytouch.data.module.Article
import com.google.gson.annotations.SerializedName

class TopArticleList : RecommendedListResponse<Article>() {
    @SerializedName("top")
    val top: List<Article> = emptyList()
}
