/*
 * Saves, loads and deletes article list responses in CacheManager, keyed by page id; cacheManger
 * is lateinit and must be assigned before any call.
 */
package com.zenmeza.beautytouch.ui.article.manager

import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.common.data.ParameterizedTypeImpl
import com.zenmeza.common.data.model.RecommendedListResponse
import com.zenmeza.framework.CacheManager

class ArticleDataStore {

    lateinit var cacheManger: CacheManager

    fun getPage(pageId: String): RecommendedListResponse<Article>? {
        // The parameterized type carries Article as the element type of the generic response for
        // the cache read.
        val type = ParameterizedTypeImpl.create(RecommendedListResponse::class.java,
            Article::class.java)
        return cacheManger.getValue(pageId, type)
    }

    fun putPage(pageId: String, result: RecommendedListResponse<Article>) {
        cacheManger.putValue(pageId, result)
    }

    fun removePage(pageId: String) {
        cacheManger.remove(pageId)
    }

}
