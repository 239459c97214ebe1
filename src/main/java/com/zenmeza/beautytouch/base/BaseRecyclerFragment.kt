/*
 * A base fragment for a paged list: initEmptyView stores the views and adapter, then routes
 * pull-to-refresh, load-more and empty-view taps into getData. getData builds a request with
 * createRequest, binds it to the fragment lifecycle, and sends results to two listeners. Each
 * listener calls a subclass hook, stops the spinner, then swaps the empty view and the list
 * according to the adapter's item count. A lazily built cache maps view ids to views and is
 * cleared in onDestroyView.
 */
package com.zenmeza.beautytouch.base

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.ResponseError
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.widget.EmptyReLoadView
import com.zenmeza.framework.base.BaseFragment
import io.reactivex.Observable
import retrofit2.Response

abstract class BaseRecyclerFragment<T, VH: RecyclerView.ViewHolder> : BaseFragment() {

    private var emptyView: EmptyReLoadView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PagedAdapter<*>? = null

    /**
     * onReload defaults to reloading page 1. Passing null makes an empty-view tap only show the
     * list and spinner. The call ends with refresh, so the first load starts as soon as the wiring
     * is done.
     */
    fun initEmptyView(emptyView: EmptyReLoadView, refreshLayout: SwipeRefreshLayout,
                      recyclerView: RecyclerView, adapter: PagedAdapter<*>?,
                      onReload: (() -> Unit)? = { getData(1) }) {
        this.emptyView = emptyView
        this.refreshLayout = refreshLayout
        this.recyclerView = recyclerView
        this.adapter = adapter

        refreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh and load-more both go through getData; page 1 means a fresh load.
        refreshLayout.setOnRefreshListener { getData(1) }
        adapter?.setLoadMoreListener { page -> getData(page) }

        val linearLayoutManager = LinearLayoutManager(context)
        // Children are recycled on detach, set before the manager is attached to the list.
        linearLayoutManager.recycleChildrenOnDetach = true
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        // The refresh layout and spinner are shown before reloading, so progress is visible while
        // the request runs.
        emptyView.setOnThrottledClickListener {
            emptyView.setVisibleIf { false }
            refreshLayout.setVisibleIf { true }
            refreshLayout.isRefreshing = true
            onReload?.invoke()
        }

        refresh()
    }

    open fun refresh() {
        adapter?.setFooterLoading()
        getData(1)
    }

    /**
     * The subclass hook runs first so that updateEmptyState sees the adapter count after the new
     * data is added.
     */
    private val onLoadedListener= { data: T, page: Int ->
        onDataLoaded(data, page)
        refreshLayout?.isRefreshing = false
        updateEmptyState()
    }

    /**
     * The footer switches to its error state, and the empty view appears only if the adapter still
     * holds no items.
     */
    private val onErrorListener = { error: ResponseError ->
        onError(error)
        refreshLayout?.isRefreshing = false
        adapter?.setFooterError()
        updateEmptyState()
    }

    open fun getData(page: Int) {
        // A null request means nothing is sent and the spinner is left as it is. The page is
        // captured so the loaded listener gets the page that was asked for.
        createRequest(page)?.bindLifecycle(this)?.subscribeQuietly({  onLoadedListener(it.data, page) }, onErrorListener)
    }

    fun updateEmptyState() {
        // Without an adapter the visibility is left untouched. A count of 0 shows the empty view
        // and hides the list; a count of 3 does the reverse.
        val adapter = adapter ?: return
        emptyView?.setVisibleIf { adapter.getDataCount() <= 0 }
        refreshLayout?.setVisibleIf { adapter.getDataCount() > 0 }
    }

    abstract fun onDataLoaded(data: T, page: Int)

    abstract fun onError(e: ResponseError)

    abstract fun createRequest(page: Int): Observable<Response<T>>?

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null before the view exists. An id that is not found is stored as null, which counts
     * as a miss, so it is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache stops views of a destroyed hierarchy from being returned once the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
