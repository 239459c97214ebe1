/*
 * Adds paging to DataListAdapter: it tracks the last loaded page, requests the next one through
 * the load-more listener, and sets the footer from how a page ended. loadPage must get page 1
 * first for a fresh list, because page 1 clears the items and the dedupe keys before adding.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import com.zenmeza.common.data.model.ListResponse

abstract class LoadMoreAdapter2<T>(
    private val pageSize: Int,
    clazz: Class<T>
) : DataListAdapter<T>(clazz) {
    private var pageListener: ((Int) -> Unit)? = null

    /**
     * Last page loaded or set; the next request asks for this value plus one.
     */
    private var pageNumber = 0

    val loadMoreListener get() = pageListener

    fun setLoadMoreListener(listener: ((Int) -> Unit)?) {
        pageListener = listener
        // onPageLoaded runs straight after the listener is called, before the requested data has
        // arrived.
        onLoadMore = {
            loadMoreListener?.invoke(pageNumber + 1)
            onPageLoaded()
        }
    }

    fun setPageNumber(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    fun loadResult(pageNumber: Int, result: ListResponse<out Any>) {
        loadPage(pageNumber, result.data, result.hasMore)
    }

    fun loadPage(pageNumber: Int, data: List<Any>, hasMore: Boolean?) {
        if (pageNumber == 1) {
            clearItems()
        }

        // With no hasMore flag, a page counts as full enough from pageSize - 5 items: with
        // pageSize 20, 15 or more items means more pages. The raw data.size is used, even though
        // addAll may drop duplicates.
        var hasMorePages = data.size >= pageSize - 5
        if (hasMore != null) {
            hasMorePages = hasMore
        }
        addAll(data)

        this.pageNumber = pageNumber
        if (!hasMorePages) {
            setFooterComplete()
        } else {
            setFooterIdle()
        }
    }

    protected abstract fun onPageLoaded()
}
