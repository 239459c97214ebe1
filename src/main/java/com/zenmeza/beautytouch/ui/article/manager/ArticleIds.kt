/*
 * Cached map from each type key to its ordered page ids.
 */
package com.zenmeza.beautytouch.ui.article.manager

import android.support.annotation.Keep

@Keep
data class ArticleIds(
    val map: MutableMap<String, MutableList<String>> = mutableMapOf()
)
