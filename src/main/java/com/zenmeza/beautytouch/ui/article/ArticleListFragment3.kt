/*
 * Loads pages of articles for a fragment whose subclass names the source through comeFrom. A
 * refresh fetches the newest page from the network and merges it above what is shown. Later pages
 * come first from pages stored in ArticleManager, and from the network only when none is stored.
 * cursor marks how far paging has reached in that store. articleDataManager is injected in
 * onCreate, so it must not be used before then. Views are found through findCachedView, whose
 * cache is cleared in onDestroyView.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.article.manager.ArticleManager
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.NetworkUtils
import com.zenmeza.beautytouch.utils.showToastMessage
import javax.inject.Inject
import com.zenmeza.beautytouch.R

abstract class ArticleListFragment3 : ArticleListFragment2() {
    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Comes from ArticleManager; null means no page has been stored or read yet, which also
     * decides when trimPages runs.
     */
    private var cursor: String? = null

    private var currentPage = 0

    @Inject
    lateinit var articleDataManager: ArticleManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on the read mark shows the spinner and reloads page 1 as a refresh.
        adapter.onReadMarkClickListener = {
            val refreshLayout = findCachedView(R.id.srlArticleList) as SwipeRefreshLayout
            refreshLayout.isRefreshing = true
            loadArticles(1, true)
        }
    }

    abstract val comeFrom: String

    /**
     * Final and null, so no subclass can supply a cache key.
     */
    final override fun getCacheKey(): String? = null


    override fun loadArticles(page: Int, refresh: Boolean) {
        val context = context ?: return
        currentPage = page
        if (refresh) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Offline: show the cached first page if nothing has been shown yet
                if (cursor == null) {
                    // With no cursor yet, whatever page the manager returns is shown and its
                    // cursor kept; a null result leaves the list as it is.
                    articleDataManager.getNextPage(comeFrom, cursor)?.let {
                        adapter.loadResult(page, it.second)
                        (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout).isRefreshing = false
                        cursor = it.first
                    }
                }
                (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout).isRefreshing = false
                // Offline refreshes always end here without a request, with the footer idle.
                adapter.setFooterIdle()
                return
            }
            requestArticles(page, refresh)
                ?.bindLifecycle(this)
                ?.subscribeQuietly({ result ->
                    showNewArticleTip(result.data.data)
                    // Every article loses the read mark before the new page is merged, so only one
                    // item carries it afterwards.
                    adapter.foreEachDataItem { if (it is Article) it.showRead = false }
                    // The page is stored first, but the returned cursor is kept only on the first
                    // load, and only then are stored pages trimmed; later refreshes leave paging
                    // where it was.
                    val searchCursor = articleDataManager.addFirstPage(comeFrom, result.data)
                    if (cursor == null) {
                        cursor = searchCursor
                        articleDataManager.trimPages(comeFrom)
                    }
                    adapter.removeAllMatching(false) { it is Article && it.showRead }
                    val top = result.data.top
                    top.forEach { it.isStickTop = true }
                    // Shown articles with the same text as a sticky one are removed so it does not
                    // appear twice.
                    if (top.isNotEmpty()) {
                        adapter.removeAllMatching(false) { article: Any -> article is Article && top.any { it.text == article.text } }
                    }
                    // The first article already shown gets the read mark, so it marks where new
                    // items end: old [A, B] and new [X, Y] give [X, Y, A, B] with the mark on A.
                    adapter.findItem { it is Article }.let {
                        if (it is Article) {
                            it.showRead = true
                        }
                    }
                    adapter.insertItems(0, result.data.data, false)
                    top.forEach { it.isStickTop = true }
                    if (top.isNotEmpty()) {
                        adapter.removeAllMatching(false) { article: Any -> article is Article && top.any { it.text == article.text } }
                    }
                    // Sticky articles go in last at index 0, so they sit above the new page.
                    adapter.insertItems(0, top, false)
                    adapter.setPageNumber(page)
                    adapter.normalizeItems()
                    // The edits above pass false, and the list is redrawn once here.
                    adapter.notifyDataSetChanged()
                    adapter.setFooterIdle()
                    (findCachedView(R.id.rvArticleList) as RecyclerView?)?.post {
                        (findCachedView(R.id.rvArticleList) as RecyclerView?)?.scrollToPosition(0)
                    }
                    (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout?)?.isRefreshing = false
                }, {
                    (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout?)?.isRefreshing = false
                    // On failure the spinner stops and the error message is shown.
                    context.showToastMessage(it.errorMessage)
                })
            return
        }
        // A stored page is used when there is one, the cursor moves on and no request is made.
        articleDataManager.getNextPage(comeFrom, cursor)?.let {
            adapter.loadResult(page, it.second)
            (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout).isRefreshing = false
            cursor = it.first
            return
        }
        // Offline with nothing stored, the footer shows an error.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout).isRefreshing = false
            adapter.setFooterError()
            return
        }
        requestArticles(page, refresh)
            ?.bindLifecycle(this)
            ?.subscribeQuietly({ result ->
                cursor = articleDataManager.addNextPage(comeFrom, result.data)
                result.data.hasMore = cursor?.let {
                    articleDataManager.canAddPage(comeFrom, it)
                } ?: true
                adapter.loadResult(page, result.data)
                (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout).isRefreshing = false
            }, {
                (findCachedView(R.id.srlArticleList) as SwipeRefreshLayout).isRefreshing = false
                adapter.setFooterError()
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Removes the views held from the destroyed layout so they are not returned for the next one.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Lookups are cached by id, and a missing view is not cached, so it is looked up again on the
     * next call. The cache is cleared together with the view in onDestroyView.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // this.view is null when the fragment has no view, so the lookup then returns null.
            view = this.view?.findViewById(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }
}
