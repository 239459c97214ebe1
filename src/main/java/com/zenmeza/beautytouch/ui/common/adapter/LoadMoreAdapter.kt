/*
 * Base RecyclerView adapter that lays out an optional header, the data rows, then one load-more
 * footer or, when there is no data, an optional empty view. footerStatus drives paging:
 * setFooterIdle attaches a scroll listener that, on downward scrolls near the end, switches to
 * Loading and calls onLoadMore; the caller then sets Idle, Error, Complete or Hide. The
 * RecyclerView is held weakly between attach and detach, and the listener can only be attached
 * while it is held. Subclasses supply the data rows.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import java.lang.ref.WeakReference

abstract class LoadMoreAdapter<T, VH : RecyclerView.ViewHolder>
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Same storage as loadMoreListener; runs when a load is triggered by scrolling or by tapping
     * an Idle or Error footer.
     */
    var onLoadMore: (() -> Unit)?
        get() = loadMoreListener
        set(value) {
            loadMoreListener = value
        }
    /**
     * 是否出现空footer
     * */
    open fun showEmptyFooter(): Boolean = false

    /**
     * Reserved view types; getItemType must not return -1, -2 or the loading layout id, or rows
     * would get the wrong holder.
     */
    private val headerViewType: Int = -1

    private val emptyViewType: Int = -2

    /**
     * 获取数据总数
     * */
    abstract fun getDataCount(): Int

    abstract fun getItemType(position: Int): Int

    abstract fun getItem(position: Int): T?

    private var loadingLayoutRes = R.layout.layout_loading

    /**
     * Weak, so the adapter does not keep a detached RecyclerView alive; set only while attached.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = WeakReference(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerViewRef = null
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        if (viewType == loadingLayoutRes) {
            val view = LayoutInflater.from(parent.context).inflate(
                loadingLayoutRes, parent, false)
            val lm = getRecyclerView()?.layoutManager
            if (lm is StaggeredGridLayoutManager) {
                // In a staggered grid the footer gets new params with full span so it stretches
                // across every column instead of sitting in one.
                view.layoutParams = StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT)

                (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
            }
            return FooterViewHolder(view)
        }

        return when (viewType) {
            headerViewType -> {
                onCreateHeaderViewHolder(parent)
            }
            emptyViewType -> {
                onCreateEmptyViewHolder(parent)
            }
            else -> {
                onCreateItemViewHolder(parent, viewType)
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        val itemType = getItemViewType(position)
        if (itemType == loadingLayoutRes) {
            if (holder is FooterViewHolder) {
                holder.setStatus(footerStatus)
                when (footerStatus) {
                    // Only Idle and Error footers are tappable: a tap moves to Loading first,
                    // which blocks the scroll trigger, then asks for the next page; other states
                    // clear the listener because holders are reused.
                    FooterStatus.Error, FooterStatus.Idle -> holder.itemView.setOnClickListener {
                        setFooterLoading()
                        loadMoreListener?.invoke()
                    }
                    else -> holder.itemView.setOnClickListener(null)
                }
            }
        } else if (itemType == headerViewType) {
            onBindHeaderViewHolder(holder)
        } else if (itemType == emptyViewType) {
            onBindEmptyViewHolder(holder)
        } else {
            // Data rows get the item at position minus the header count; e.g. with a header,
            // adapter position 3 reads item 2.
            onBindItemViewHolder(holder, getItem(position - getHeaderCount()), position)
        }

    }

    override fun getItemCount(): Int {
        // 空footer不能与其他footer同时出现
        val headerCount = getHeaderCount()
        // Example: header, 3 items and a footer give 5 rows; no items gives the header plus 1
        // empty row if showEmptyFooter() is true, else plus the footer if shown.
        return if (getDataCount() == 0) {
            headerCount + if (showEmptyFooter()) 1 else getFooterCount()
        } else {
            headerCount + getDataCount() + getFooterCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position < getHeaderCount() -> {
                headerViewType
            }
            else -> {
                val posWithoutHeader = position - getHeaderCount()
                // With no data, the first row after the header is the empty view when enabled,
                // otherwise the footer.
                if (getDataCount() == 0) {
                    if (showEmptyFooter() && posWithoutHeader == 0) emptyViewType else loadingLayoutRes
                } else {
                    // Positions past the data hold the footer; e.g. a header and 3 items make
                    // position 4 the footer.
                    if (posWithoutHeader < getDataCount()) {
                        getItemType(posWithoutHeader)
                    } else {
                        loadingLayoutRes
                    }
                }
            }
        }
    }

    protected abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: T?, position: Int)

    /**
     * Ids follow position, not the item, so an item moved to another position gets a different id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * 是否展示footer
     * */
    open fun showFooter(): Boolean = true

    /**
     * 此函数用于统一处理分页器逻辑
     * */
    protected fun getFooterCount(): Int = if (showFooter()) 1 else 0

    protected fun getHeaderCount(): Int = if (showHeader()) 1 else 0

    protected val headerCount: Int @JvmName("headerCountValue") get() = getHeaderCount()

    val dataCount: Int @JvmName("dataCountValue") get() = getDataCount()

    open fun showHeader(): Boolean = false

    /**
     * These throw unless a subclass that enables showHeader() or showEmptyFooter() overrides the
     * matching pair.
     */
    open fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        throw IllegalStateException("Must override onCreateHeaderViewHolder when set show header")
    }

    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        throw IllegalStateException("Must override onBindHeaderViewHolder when set show header")
    }

    open fun onCreateEmptyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        throw IllegalStateException("Must override onCreateEmptyViewHolder when set show empty")
    }

    open fun onBindEmptyViewHolder(holder: RecyclerView.ViewHolder) {
        throw IllegalStateException("Must override onBindEmptyViewHolder when set show empty")
    }

    /**
     * The header, when shown, is always position 0.
     */
    fun refreshHeader() {
        if (showHeader()) {
            notifyItemChanged(0)
        }
    }

    private fun getRecyclerView(): RecyclerView? = recyclerViewRef?.get()

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only an Idle footer and a downward scroll can start a load, so a load in flight or a
            // finished list ignores scrolling.
            if (footerStatus != FooterStatus.Idle) {
                return
            }
            if (dy > 0) {
                checkLoadMore(recyclerView)
            }
        }
    }

    private val scrollListener: ScrollListener = ScrollListener()

    /**
     * Starts as Complete, so no scroll loading happens until setFooterIdle is called after the
     * adapter is attached.
     */
    private var footerStatus: FooterStatus = FooterStatus.Complete

    /**
     * Forced, so calling it while already Complete still detaches the listener and redraws the
     * footer.
     */
    fun setFooterComplete() {
        setFooterStatus(FooterStatus.Complete, true)
    }

    fun setFooterError() {
        setFooterStatus(FooterStatus.Error)
    }

    fun setFooterIdle() {
        setFooterStatus(FooterStatus.Idle)
    }

    fun setFooterLoading() {
        setFooterStatus(FooterStatus.Loading)
    }

    fun setFooterHide() {
        setFooterStatus(FooterStatus.Hide)
    }

    private var loadMoreListener: (() -> Unit)? = null

    private fun removeScrollListener() {
        getRecyclerView()?.removeOnScrollListener(scrollListener)
    }

    private fun resetScrollListener() {
        getRecyclerView()?.run {
            removeOnScrollListener(scrollListener)
            // Removing first keeps the listener from being registered twice.
            addOnScrollListener(scrollListener)
        }

    }

    private fun setFooterStatus(status: FooterStatus, force: Boolean = false) {

        // A repeated status is ignored unless forced.
        if (footerStatus != status || force) {
            footerStatus = status
            when (footerStatus) {
                FooterStatus.Idle -> {
                    resetScrollListener()
                }
                FooterStatus.Error -> {
                    removeScrollListener()
                }
                FooterStatus.Loading -> {
                    removeScrollListener()
                }
                FooterStatus.Complete -> {
                    removeScrollListener()
                }
                FooterStatus.Hide -> {
                    removeScrollListener()
                }
            }
            // The last row is the footer whenever one is shown, so only it is redrawn.
            notifyItemChanged(itemCount - 1)
        }
    }

    private fun checkLoadMore(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                // Example: 22 rows, first fully visible row 15, 7 attached children: 15 + 7 = 22 ≥
                // 22, so a load starts.
                val firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val visibleItemCount = layoutManager.childCount
                val itemCount = layoutManager.itemCount
                if (visibleItemCount + firstCompletelyVisiblePosition >= itemCount) {
                    // Set right away so later onScrolled calls return early before the posted work
                    // runs.
                    footerStatus = FooterStatus.Loading
                    // Posting moves the adapter notification out of the scroll callback; force is
                    // needed because footerStatus already equals Loading, so an unforced call
                    // would change nothing.
                    Handler().post {
                        setFooterStatus(FooterStatus.Loading, true)
                        loadMoreListener?.invoke()
                    }
                }
            }
            if (layoutManager is StaggeredGridLayoutManager) {
                // Uses the first span's first visible position; e.g. 30 plus 12 children against
                // 42 rows starts a load.
                val firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null)
                val lastPosition = firstVisibleItemPositions[0]
                val visibleItemCount = layoutManager.childCount
                val itemCount = layoutManager.itemCount
                val completelyVisibleTotalItemCount = lastPosition + visibleItemCount

                if (completelyVisibleTotalItemCount >= itemCount) {
                    footerStatus = FooterStatus.Loading
                    Handler().post {
                        setFooterStatus(FooterStatus.Loading, true)
                        loadMoreListener?.invoke()
                    }
                }
            }
        }
    }
}
