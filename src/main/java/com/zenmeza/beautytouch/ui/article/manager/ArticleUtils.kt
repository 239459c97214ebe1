/*
 * Shared helpers for the article cache: random page ids prefixed "aid_", and logging under the
 * "article_data_log" tag.
 */
package com.zenmeza.beautytouch.ui.article.manager

import com.zenmeza.framework.utils.LogUtils
import java.util.UUID

object ArticleUtils {

    fun generatePageId(): String {
        return "aid_" + UUID.randomUUID()
    }

    fun reportError(message: String) {
        LogUtils.error("article_data_log", message)
    }

    fun reportDebug(message: String) {
        LogUtils.debug("article_data_log", message)
    }


}
