/*
 * Base fragment for a pull-to-refresh article list: subclasses supply the request, cache key, tip
 * switch and page and click hooks, and this class wires the RecyclerView, paging and click routing
 * around them. On view creation it shows any cached first page, then starts a fresh page-1 load.
 * Every load goes through loadArticles, which writes a page-1 result back to the cache and
 * compares it with the shown items for the new-article tip. Video playback stops when the fragment
 * pauses or when a detached row holds the playing source.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.RecommendApi
import com.zenmeza.beautytouch.data.http.subscribeInternal
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.navigator.Navigator
import com.zenmeza.beautytouch.ui.startChildFragment
import com.zenmeza.beautytouch.ui.widget.ScrollPauseListener
import com.zenmeza.common.data.model.TopArticleList
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.runWhenReady
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_article_list.*
import retrofit2.Response
import cn.jzvd.JZMediaManager
import cn.jzvd.JZUtils
import cn.jzvd.JZVideoPlayer

abstract class ArticleListFragment2 : BaseFragment() {
    @Inject
    lateinit var cacheManager: CacheManager

    @Inject
    lateinit var recommendApi: RecommendApi

    @Inject
    lateinit var forumApi: ForumApi

    private val visitedIds = HashSet<String>()

    /**
     * Read only in onViewCreated, so it must be assigned before the view is created to take
     * effect; null leaves the RecyclerView with its own pool.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Runs before the page-1 reload, both on a swipe refresh and in refreshArticles.
     */
    var refreshCallback: (() -> Unit)? = null

    abstract val adapter: ArticleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection happens here so the lateinit APIs and cacheManager are set before
        // onViewCreated reads the cache.
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context nothing below is wired, so the list has no adapter or listeners.
        val context = context ?: return

        srlArticleList
            .setColorSchemeResources(R.color.colorAccent)

        rvArticleList.setRecycledViewPool(recycledViewPool)
        rvArticleList.layoutManager = LinearLayoutManager(context).apply {
            // Detached children go back into the pool, which may be shared through
            // recycledViewPool.
            recycleChildrenOnDetach = true
        }
        rvArticleList.adapter = adapter

        srlArticleList.setOnRefreshListener {
            refreshCallback?.invoke()

            loadArticles(1, true)

            AnalyticsUtils.trackEvent(
                context,
                AnalyticsEvent.down_refresh,
                "type" to "article"
            )
        }

        rvArticleList
            .addOnScrollListener(ScrollPauseListener())

        // The adapter supplies the next page number; these loads never refresh.
        adapter.setLoadMoreListener { page ->
            loadArticles(page, false)

            AnalyticsUtils.trackEvent(
                context,
                AnalyticsEvent.up_load,
                "type" to "article"
            )
        }
        // Routes by kind; kinds not listed open nothing, but onArticleClick still runs for every
        // click.
        adapter.onItemClickListener = { article ->
            when (article.kind) {
                Article.ArticleType.CommonContent,
                Article.ArticleType.Article,
                Article.ArticleType.VideoArticle,
                Article.ArticleType.PsychologicalTest,
                Article.ArticleType.Vote,
                Article.ArticleType.Questionnaire -> {
                    // An article with null text opens no detail screen.
                    article.text?.let {
                        startChildFragment(ArticleDetailFragment2.newInstance(article.url, it, article))
                    }
                }

                Article.ArticleType.Common -> {
                    article.text?.let {
                        AnalyticsUtils.trackEvent(
                            context,
                            AnalyticsEvent.forum_in_articles
                        )
                        Navigator.openPostDetail(context, it, null)
                    }
                }

                Article.ArticleType.Video -> {
                    startChildFragment(ArticleVideoFragment.newInstance(article))
                }

                else -> {
                }
            }
            onArticleClick(article)
        }

        // The cached list is shown as page 1 at once and is then replaced by the network result of
        // the load below.
        getCacheKey()?.let { key -> cacheManager.getList(key, Article::class.java)?.let { adapter.loadPage(1, it, true) } }

        // The spinner shows and the footer stays hidden until the first load finishes.
        srlArticleList.isRefreshing = true
        adapter.setFooterHide()
        loadArticles(1, true)

        rvArticleList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                // Each detached row checks whether its player holds the current video.
                view?.run { releaseVideo() }
            }

            override fun onChildViewAttachedToWindow(view: View) {}
        })
    }

    fun refreshArticles() {
        // The synthetic view properties below need a created view, so this does nothing before
        // onViewCreated or after the view is destroyed.
        if (view == null) return
        refreshCallback?.invoke()

        srlArticleList?.isRefreshing = true
        loadArticles(1, true)
    }

    override fun onPause() {
        super.onPause()
        JZVideoPlayer.releaseAllVideos()
    }

    // Releases the playing video when its player is the one inside this item view
    private fun View.releaseVideo() {
        findViewById<JZVideoPlayer>(R.id.layoutArticleVideo)?.run {
            val sources = dataSourceObjects
            // Releases only when a source is set and it holds the playing source, so
            // detaching a view does not stop a player that belongs to another item.
            if (sources != null && JZUtils.dataSourceObjectsContainsUri(sources, JZMediaManager.getCurrentDataSource())) {
                JZVideoPlayer.releaseAllVideos()
            }
        }
    }

    open fun loadArticles(page: Int, refresh: Boolean) {
        // When requestArticles returns null no request is made, but onPageLoaded still runs.
        requestArticles(page, refresh)
            ?.bindLifecycle(this)
            ?.subscribeInternal(
                false,
                context,
                success = {
                    val articles = it.data.data

                    if (page == 1) {
                        // Only the first page is cached, so the cache never holds more than one
                        // page.
                        getCacheKey()
                            ?.let { key -> cacheManager.putList(key, articles) }

                        // Runs before loadResult, so the comparison is against the items still on
                        // screen.
                        showNewArticleTip(articles)
                    }

                    adapter.loadResult(page, it.data)
                    srlArticleList.isRefreshing = false
                },
                onError = { error ->
                    srlArticleList.isRefreshing = false
                    adapter.setFooterError()
                }
            )

        // Called as soon as the request is subscribed, not when its result arrives.
        onPageLoaded(page)
    }

    /**
     * May return null to skip loading.
     */
    abstract fun requestArticles(page: Int, refresh: Boolean): Observable<Response<TopArticleList>>?

    abstract fun getCacheKey(): String?

    abstract fun isTipEnabled(): Boolean

    /**
     * Counts incoming articles whose text is not among the shown items: with a and b shown and a,
     * c, d incoming, the tip shows 2. An incoming article with null text is always counted, since
     * the set holds no nulls.
     */
    fun showNewArticleTip(list: List<Article>) {
        if (!isTipEnabled()) return
        runWhenReady {
            val set = HashSet<String>()
            adapter.foreEachDataItem {
                if (it is Article) {
                    it.text?.let { set.add(it) }
                }
            }

            var count = 0

            for (article in list) {
                if (!set.contains(article.text)) {
                    count++
                }
            }

            tvRecommendNewArticleTip.showNewArticleCount(count)
        }
    }

    abstract fun onPageLoaded(page: Int)

    abstract fun onArticleClick(article: Article)

    fun scrollToTop() {
        // Guards the synthetic rvArticleList, which needs a created view.
        if (view == null) return

        rvArticleList.scrollToPosition(0)
    }
}
