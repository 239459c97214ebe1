/*
 * Shows a paged, pull-to-refresh list of forum posts, while subclasses supply the data source,
 * adapter, pinned posts and lifecycle hooks. Setup runs once in the final onViewCreated, which
 * wires the swipe layout and adapter, starts a page-1 refresh, registers an event-bus receiver and
 * then hands over to onViewReady. Refresh, load-more and the adapter's reload callback all end in
 * loadPage, which subscribes to fetchPosts and feeds each result into the adapter. The receiver
 * stays registered only between onViewCreated and onDestroyView.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.widget.ScrollPauseListener
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_refresh_list_layout.*
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

abstract class ForumListFragment : BaseFragment() {

    /**
     * Created by the subclass in onViewCreated and may stay null if createAdapter returns null, so
     * every use goes through a null-safe call.
     */
    var adapter: ForumAdapter? = null
        private set

    /**
     * Held so that the same instance registered in onViewCreated can be unregistered in
     * onDestroyView.
     */
    private var busReceiver: ForumEventReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refresh_list_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view-holder pool size of 20 matches the page size that loadPage requests.
        adapter = createAdapter(20)
        srlList.setColorSchemeResources(R.color.colorAccent)
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = adapter
        srlList.setOnRefreshListener {
            refresh()
            AnalyticsUtils.trackEvent(context, AnalyticsEvent.down_refresh, Pair("type", "forum"))
        }
        rvList.addOnScrollListener(ScrollPauseListener())
        // Locally available posts are shown as page 1 before the network refresh below replaces
        // them.
        getInitialPosts()?.let { adapter?.loadPage(1, it, true) }
        adapter?.setLoadMoreListener {
            loadPage(it)
            AnalyticsUtils.trackEvent(context, AnalyticsEvent.up_load, Pair("type", "forum"))
        }
        adapter?.onReload = {
            refresh()
        }
        // Ads are requested only when a subclass overrides isContextRequired to true and the
        // fragment is still attached.
        if (this.isContextRequired) {
            context?.let { adapter?.loadAds(it) }
        }
        adapter?.setFooterHide()
        // The refresh starts before the bus receiver is registered and before onViewReady runs, so
        // subclasses see a request already in flight.
        this.refresh()
        this.onViewCreatedRefresh()

        this.busReceiver = ForumEventReceiver()
        this.busReceiver?.let { RxBus.get().register(it) }

        this.onViewReady(view, savedInstanceState)
    }

    override fun onDestroyView() {
        this.busReceiver?.let { RxBus.get().unregister(it) }
        super.onDestroyView()
    }

    open fun refresh() {
        srlList.isRefreshing = true
        this.loadPage(1)
    }

    /**
     * Pages are 1-based, and page 1 resets the list. Failures clear the spinner, switch the footer
     * to its error state and show a toast.
     */
    protected fun loadPage(page: Int) {
        fetchPosts(page, 20)?.bindLifecycle(this)?.subscribeQuietly(
                {
                    // This is captured before pinned posts are prepended, so setPosts receives
                    // only the fetched posts.
                    val pageData = it.data.data

                    if (page == 1) {
                        setPosts(pageData)
                        // Pinned posts go ahead of the first page.
                        it.data.data = it.data.data.toMutableList().apply { addAll(0, getPinnedPosts()) }
                    }

                    // On page 1, transformPosts sees the pinned posts followed by the fetched
                    // ones.
                    adapter?.loadPage(page, transformPosts(it.data.data), it.data.hasMore)
                    srlList.isRefreshing = false
                },
                { it ->
                    srlList.isRefreshing = false
                    adapter?.setFooterError()
                    context?.showToastMessage(it.errorMessage)
                })
        // These hooks run right after the request is subscribed, not from its callbacks, and they
        // still run when fetchPosts returns null.
        this.onPageLoaded(page)
        if (page == 1) {
            this.onFirstPageLoaded()
        }
    }

    fun addPost(forumPost: ForumPost) {
        adapter?.addItemFirst(forumPost)
    }

    fun removePost(post: ForumPost) {
        adapter?.removeFirstMatching { it == post }
    }

    fun removePostsIf(block: (forumPost: ForumPost) -> Boolean) {
        // The type check comes first, so block is only invoked on ForumPost items.
        adapter?.removeFirstMatching {
            it is ForumPost && block(it)
        }
    }

    abstract fun fetchPosts(page: Int, limit: Int): Observable<Response<ListResponse<ForumPost>>>?
    abstract fun onViewReady(view: View, savedInstanceState: Bundle?)
    abstract fun getInitialPosts(): List<ForumPost>?
    abstract fun getPinnedPosts(): List<ForumPost>
    open fun transformPosts(list: List<ForumPost>): List<ForumPost> = list
    abstract fun setPosts(posts: List<ForumPost>)
    abstract fun createAdapter(getViewHolderPoolSize: Int): ForumAdapter?
    open fun onFirstPageLoaded() {}
    open fun onViewCreatedRefresh() {}
    abstract fun onPageLoaded(page: Int)
    open val isContextRequired: Boolean = false

    /**
     * Handles the tagged delete event on the main thread by removing the matching post by its
     * text.
     */
    inner class ForumEventReceiver {
        @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("event_user_delete_forum_post")])
        fun onForumPostDelete(text: String?) {
            // A null payload is ignored instead of matching posts that have no text.
            if (text == null) {
                return
            }

            adapter?.removeFirstMatching {
                it is ForumPost && it.text == text
            }
        }
    }

}
