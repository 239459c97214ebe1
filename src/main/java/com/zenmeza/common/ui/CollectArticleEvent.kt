/*
 * Event pairing an Article with whether it is now collected.
 */
package com.zenmeza.common.ui

import com.zenmeza.beautytouch.data.module.Article

data class CollectArticleEvent(val isCollect: Boolean,
                               val article: Article)
