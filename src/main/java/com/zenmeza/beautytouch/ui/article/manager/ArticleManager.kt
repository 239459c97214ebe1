/*
 * Keeps article pages per type: page bodies go to ArticleDataStore under random ids, and each type
 * key's ordered id list goes to ArticlePageIdManager. Both lateinit fields must be set before any
 * call. addFirstPage puts a new fetch at index 0, addNextPage appends it, and trimPages caps a
 * type at 25 ids by dropping from the tail. getNextPage walks the list from index 0 toward the
 * end, one page per call.
 */
package com.zenmeza.beautytouch.ui.article.manager

import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.common.data.model.RecommendedListResponse

class ArticleManager {

    lateinit var articleDataStore: ArticleDataStore
    lateinit var articlePageIdManager: ArticlePageIdManager

    fun canAddPage(typeKey: String, pageId: String): Boolean {
        return articlePageIdManager.isPageWithinLimit(typeKey, pageId)
    }

    fun addFirstPage(
        typeKey: String,
        result: RecommendedListResponse<Article>
    ): String {
        val pageId = ArticleUtils.generatePageId()
        articleDataStore.putPage(pageId, result)
        articlePageIdManager.insertPage(typeKey, 0, pageId)
        ArticleUtils.reportDebug("add: type = $typeKey, id = $pageId, new")
        return pageId
    }

    /**
     * Example: with 27 ids the loop runs twice, each time removing whatever sits at index 25, so
     * the last two ids and their stored bodies go and 25 remain.
     */
    fun trimPages(typeKey: String) {
        val oldSize = articlePageIdManager.getPageCount(typeKey)
        val trimCount = 25
        if (oldSize > trimCount) {
            for (i in trimCount until oldSize) {
                // each removal shifts the following pages down to the limit index
                val lastPageId = articlePageIdManager.removePageAt(typeKey, trimCount)
                lastPageId?.let {
                    ArticleUtils.reportDebug("remove last page: type = $typeKey, id = $lastPageId")
                    articleDataStore.removePage(lastPageId)
                    articlePageIdManager.removePageId(typeKey, it)
                }
            }
        }
    }

    fun addNextPage(
        typeKey: String,
        result: RecommendedListResponse<Article>
    ): String {
        val pageId = ArticleUtils.generatePageId()
        articleDataStore.putPage(pageId, result)
        articlePageIdManager.addPage(typeKey, pageId)
        ArticleUtils.reportDebug("add: type = $typeKey, id = $pageId, next")
        return pageId
    }

    fun getNextPage(
        typeKey: String,
        currentPageId: String?
    ): Pair<String, RecommendedListResponse<Article>>? {
        // A null current id starts at index 0, the most recently front-inserted page; otherwise
        // the id after the current one is taken.
        val pageId = if (currentPageId == null) {
            articlePageIdManager.getFirstPageId(typeKey)
        } else {
            articlePageIdManager.getPrevPageId(typeKey, currentPageId)
        }
        val message = "type: $typeKey, current = $currentPageId, next = $pageId"
        if (pageId != null) {
            articleDataStore.getPage(pageId)?.let {
                // hasMore is recomputed on every read from the id list, so it reflects the current
                // limit rather than the value that was stored.
                it.hasMore = articlePageIdManager.isPageWithinLimit(typeKey, pageId)
                ArticleUtils.reportDebug("get: $message, success: size = ${it.data.size}, " +
                    "hasMore: ${it.hasMore}")
                return Pair(pageId, it)
            }
        }
        // Also reached when the id exists but its body is missing from the data store.
        ArticleUtils.reportDebug("get: $message, null")
        return null
    }
}
