/*
 * Shows the recommended article feed, with banners and a changeable user list held in the same
 * ArticleBannerAdapter that the base class reads through adapter. onCreate injects dependencies
 * and starts ad loading. onActivityCreated seeds banners from the cache, requests banners and the
 * user list, and registers those two requests as refreshCallback. The base class asks for article
 * pages through requestArticles with a refresh flag, and page loads and clicks are reported to
 * Analytics.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.data.module.BannerBean
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.TopArticleList
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.DeviceIdHelper
import com.zenmeza.period.analytics.Analytics
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response

class RecommendFragment : ArticleListFragment3() {

    companion object Factory {

        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }

    @Inject lateinit var api: Api
    @Inject lateinit var userHelper: UserHelper

    val pageList = ArticleBannerAdapter(20, comeFrom = "article_recommend")

    private val listCacheKey = "recommend_article_list"

    override val adapter: ArticleAdapter
        get() = pageList

    /**
     * comeFrom returns the cache key string, not the adapter's "article_recommend" tag.
     */
    override val comeFrom: String
        get() = listCacheKey

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before api or userHelper is read, because both are lateinit and would
        // throw if read earlier.
        AppContext.appComponent.inject(this)
        context?.let { pageList.loadAds(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Cached banners go to the adapter before the network result arrives, and loadBanner later
        // overwrites this same cache key.
        cacheManager.getList("cache_key_recommend_banner", BannerBean::class.java)?.let {
            pageList.filterDuplicates(it)
        }
        loadBanner()
        loadKolList()
        refreshCallback = {
            loadBanner()
            loadKolList()
        }
    }

    private fun loadKolList() {
        api.kolUserChangeableList()
            .bindLifecycle(this)
            .subscribeQuietly({ pageList.setItems(it.data.data) })
    }

    private fun loadBanner() {
        forumApi.getArticleBanner()
            .bindLifecycle(this)
            .subscribeQuietly({
                pageList.filterDuplicates(it.data.data)
                cacheManager.putList("cache_key_recommend_banner", it.data.data)
            })
    }

    override fun onPageLoaded(loadType: Int) {
        if (loadType == 1) {
            Analytics.instance.trackRefresh(pageName = "0")
        } else {
            Analytics.instance.trackLoadMore(pageName = "0")
        }
    }

    override fun requestArticles(page: Int, isRefresh: Boolean): Observable<Response<TopArticleList>>? {
        // A request is built only when userId is non-null; otherwise null is returned. Paging is
        // expressed only by direction: a refresh sends "down" and a load-more sends "up".
        return if (userHelper.userId != null) {
            recommendApi.getIntelligentRecommendArticles(DeviceIdHelper.getDeviceUniqueId(context), if (isRefresh) "down" else "up")
        } else {
            null
        }
    }

    override fun onArticleClick(article: Article) {
        // The click is tracked only when both text and kind are non-null.
        article.text?.let { text ->
            article.kind?.let { type ->
                Analytics.instance.trackArticleEvent("click", text, type.key, article.recommendId)
            }
        }
    }

    override fun isTipEnabled(): Boolean = true


}
