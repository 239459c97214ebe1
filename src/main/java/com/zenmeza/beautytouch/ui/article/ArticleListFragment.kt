package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.TopArticleList
import com.zenmeza.framework.AppContext
import com.zenmeza.period.analytics.Analytics
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response
import unnamed.ArticleSectionGroup

/**
 * One channel's article feed (every tab after the recommended one): pages the recommendation
 * service's channel feed for its section; like the recommended feed, articles are requested only
 * for a logged-in user and pages are kept by the article manager under the channel's own key.
 */
class ArticleListFragment : ArticleListFragment3() {

    companion object Factory {

        /**
         * The section goes into the arguments, so the fragment has it again after it is recreated.
         */
        fun newInstance(section: ArticleSectionGroup): ArticleListFragment {
            return ArticleListFragment().apply {
                arguments = Bundle().apply { putParcelable("section", section) }
            }
        }
    }

    @Inject lateinit var dataHelper: UserHelper

    /**
     * Read from the arguments on every access. It is null when the fragment was not made by
     * newInstance, and then no page is requested or tracked.
     */
    private val section: ArticleSectionGroup?
        get() = arguments?.getParcelable("section")

    override val adapter: ArticleAdapter = ArticleAdapter(comeFrom = "article_channel")

    override val comeFrom: String
        get() = "channel_article_list_" + section?.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dataHelper is injected only here, so it cannot be used before onCreate.
        AppContext.appComponent.inject(this)
    }

    override fun onPageLoaded(loadType: Int) {
        // As on the recommended page, 1 is a refresh and any other page a load-more.
        val pageName = section?.id ?: return
        if (loadType == 1) {
            Analytics.instance.trackRefresh(pageName = pageName)
        } else {
            Analytics.instance.trackLoadMore(pageName = pageName)
        }
    }

    override fun requestArticles(page: Int, isRefresh: Boolean): Observable<Response<TopArticleList>>? {
        // Returns null instead of a request when there is no section or no logged-in user.
        val channelId = section?.id ?: return null
        // "down" asks for newer articles on refresh, "up" for older ones when paging.
        return if (dataHelper.getUserId() != null) {
            recommendApi.getChannelRecommendArticles(channelId, if (isRefresh) "down" else "up")
        } else {
            null
        }
    }

    override fun onArticleClick(article: Article) {
        // The click is tracked only when the article has both text and a kind.
        article.text?.let { text ->
            article.kind?.let { kind ->
                Analytics.instance.trackArticleEvent("click", text, kind.key, article.recommendId)
            }
        }
    }

    override fun isTipEnabled(): Boolean = true
}
