/*
 * Pages items of type T into a UniqueIdList keyed by idSelector and shows them below the headers
 * of an EmptyReloadAdapter. onLoadMore asks pageListener for pageNumber + 1, loadPage or
 * loadResult adds the answer and sets the footer, and page 1 replaces the whole list. Changes to
 * the list are made under a lock on items; foreEachDataItem reads without it.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.common.data.model.ListResponse

abstract class PagedAdapter<T>(
    private val pageSize: Int,
    idSelector: ((T) -> String?)?
) : EmptyReloadAdapter<T>() {
    private var pageListener: ((Int) -> Unit)? = null

    private var pageNumber = 0

    final override fun getItem(position: Int): T? {
        return items.getOrNull(position)
    }

    final override fun getDataCount(): Int {
        return items.count()
    }

    /**
     * The id getter yields null for every item when no idSelector is given.
     */
    private val items = UniqueIdList.create<T>().apply {
        setIdGetter { o -> idSelector?.invoke(o) }
    }

    private val itemsView = items

    /**
     * Returns the item list itself.
     */
    val resetScrollListener get() = itemsView

    val loadMoreListener get() = pageListener

    fun setLoadMoreListener(listener: ((Int) -> Unit)?) {
        pageListener = listener
        // Requests the page after the last one loaded.
        onLoadMore = { pageListener?.invoke(pageNumber + 1) }
    }

    fun loadResult(pageNumber: Int, result: ListResponse<T>) {
        loadPage(pageNumber, result.data, result.hasMore)
    }

    fun loadPage(pageNumber: Int, data: List<T>, hasMore: Boolean?) {
        synchronized(items) {
            if (pageNumber == 1) {
                items.clear()
            }
            // With pageSize 20 and no hasMore flag, 15 or more items mean another page is
            // expected.
            var hasMorePages = data.size >= pageSize - 5
            if (hasMore != null) {
                hasMorePages = hasMore
            }
            // Measured with itemCount, so the start of the inserted range is an adapter position
            // and the count is how much itemCount grew, not data.size.
            val oldPageSize = itemCount
            items.addAll(data)
            this.pageNumber = pageNumber
            if (pageNumber == 1) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(oldPageSize, itemCount - oldPageSize)
            }
            if (!hasMorePages) {
                setFooterComplete()
            } else {
                setFooterIdle()
            }
        }
    }

    /**
     * Runs without the lock; block may change items in place, and autoNotify then refreshes all
     * rows.
     */
    fun foreEachDataItem(autoNotify: Boolean = false, block: (T) -> Unit) {
        items.forEach {
            block.invoke(it)
        }
        if (autoNotify) {
            notifyDataSetChanged()
        }
    }

    fun addItem(item: T) {
        synchronized(items) {
            val oldSize = items.size
            items.add(item)

            // Notifies only when the list actually grew after add.
            if (items.size > oldSize) {
                val index = items.size - 1 + headerCount
                notifyItemInserted(index)
            }
        }
    }

    /**
     * Sets the page and the contents but leaves the footer state as it was.
     */
    fun replaceItems(pageNumber: Int, data: List<T>) {
        synchronized(items) {
            runSafely {
                this.pageNumber = pageNumber

                items.clear()
                items.addAll(data)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only the first match is changed, in place, and its row is redrawn at its adapter position.
     */
    fun updateFirstMatching(block: (T) -> Boolean, updateBlock: (T) -> Unit) {
        synchronized(items) {
            val index = items.indexOfFirst { block.invoke(it) }
            if (index >= 0) {
                items.getOrNull(index)?.let {
                    updateBlock.invoke(it)

                    val actualIndex = index + headerCount
                    notifyItemChanged(actualIndex)
                }
            }
        }
    }
}
