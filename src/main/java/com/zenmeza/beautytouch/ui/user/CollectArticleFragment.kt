package com.zenmeza.beautytouch.ui.user

import android.view.View
import android.os.Bundle
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.article.ArticleAdapter
import com.zenmeza.beautytouch.ui.article.ArticleListFragment2
import com.zenmeza.common.data.model.TopArticleList
import com.zenmeza.common.ui.CollectArticleEvent
import io.reactivex.Observable
import retrofit2.Response

/**
 * The articles tab of the user's collections, reloaded when an article is collected or
 * uncollected.
 */
class CollectArticleFragment : ArticleListFragment2() {

    override val adapter: ArticleAdapter = ArticleAdapter(false, "user_collect")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the view and unregistered in onDestroyView, so collect events reach the
        // list only while it has a view.
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    override fun requestArticles(page: Int, refresh: Boolean): Observable<Response<TopArticleList>>? =
        forumApi.getUserCollectArticleList(page, 20)

    override fun getCacheKey(): String? = null

    override fun isTipEnabled(): Boolean = false

    override fun onPageLoaded(page: Int) {
    }

    override fun onArticleClick(article: Article) {
    }

    @Subscribe
    fun onCollectChange(event: CollectArticleEvent) {
        // Any collect or uncollect, of any article, reloads the whole list.
        refreshArticles()
    }
}
