/*
 * Holds, for each type key, an ordered list of page ids inside one ArticleIds object cached under
 * "article_page_ids". Reads load that object lazily into pageIds. Every change writes the whole
 * object back and drops the in-memory copy, so the next call reloads it from the cache.
 */
package com.zenmeza.beautytouch.ui.article.manager

import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.utils.LogUtils

class ArticlePageIdManager {

    lateinit var cacheManger: CacheManager
    private var pageIds: ArticleIds? = null

    /**
     * Falls back to an empty ArticleIds when nothing is cached; that empty object is written only
     * when a change saves it.
     */
    private fun getPageIds(): ArticleIds {
        if (pageIds == null) {
            pageIds = cacheManger.getValue("article_page_ids", ArticleIds::class.java)
        }
        if (pageIds == null) {
            pageIds = ArticleIds()
        }
        return pageIds!!
    }

    private fun getPageList(typeKey: String): MutableList<String>? {
        return getPageIds().map[typeKey]
    }

    private fun savePageIds() {
        // The whole map is logged at error level on every save.
        ArticleUtils.reportError(pageIds.toString())
        cacheManger.putValue("article_page_ids", pageIds)
        pageIds = null
    }

    /**
     * Returns the entry after currentPageId: for [a, b, c], b gives c, while c or an unknown id
     * gives null.
     */
    fun getPrevPageId(typeKey: String, currentPageId: String): String? {
        val index = getPageList(typeKey)?.indexOfFirst {
            currentPageId == it
        } ?: -1
        return if (index < 0) {
            null
        } else {
            getPageList(typeKey)?.getOrNull(index + 1)
        }
    }

    fun getFirstPageId(typeKey: String): String? {
        return getPageList(typeKey)?.getOrNull(0)
    }

    fun getLastPageId(typeKey: String): String? {
        return getPageList(typeKey)?.lastOrNull()
    }

    fun getPageCount(typeKey: String): Int {
        return getPageList(typeKey)?.size ?: 0
    }

    /**
     * An index at or past the end leaves the list unchanged and returns null, and the object is
     * saved either way.
     */
    fun removePageAt(typeKey: String, index: Int): String? {
        var pageId: String? = null
        getPageList(typeKey)?.let {
            if (index < it.size) {
                pageId = it.removeAt(index)
                LogUtils.debug("article_data_log", "remove pageId: $pageId")
            }
        }
        savePageIds()
        return pageId
    }

    fun addPage(typeKey: String, pageId: String) {
        insertPage(typeKey, null, pageId)
    }

    fun insertPage(typeKey: String, index: Int?, pageId: String) {
        val pageList = getPageList(typeKey) ?: mutableListOf()
        if (index == null) {
            pageList.add(pageId)
        } else {
            pageList.add(index, pageId)
        }
        // pageIds is non-null here because getPageList just loaded it; putting the list back
        // registers a type key seen for the first time.
        pageIds?.map?.put(typeKey, pageList)
        savePageIds()
    }

    fun removePageId(typeKey: String, pageId: String) {
        getPageList(typeKey)?.remove(pageId)
        savePageIds()
    }

    /**
     * Example: with 25 ids the last id gives false and every other id gives true; with 24 ids
     * every id gives true.
     */
    fun isPageWithinLimit(typeKey: String, pageId: String): Boolean {
        return (getPageList(typeKey)?.size ?: 0) < 25 ||
            pageId != getLastPageId(typeKey)
    }

}
