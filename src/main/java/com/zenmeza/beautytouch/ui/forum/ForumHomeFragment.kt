/*
 * A forum home list of hot user posts, built on ForumListFragment's paging, which caches posts
 * under one key so the list can start from the stored copy. When nested in a ForumFragment, every
 * scroll checks where the first list child sits on screen and tells the parent whether its
 * classify view should be open. A refresh reloads posts through the base class and then fetches a
 * user list, which goes to the adapter through setItems. The scroll listener is added in
 * onViewReady and removed in onDestroyView, so those two must stay paired.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.getStatusBarHeight
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject

class ForumHomeFragment : ForumListFragment() {
    companion object {
        private const val HOT_FORUM_LIST = "hot_forum_list"
    }

    @Inject
    lateinit var forumApi: ForumApi
    @Inject
    lateinit var api: Api
    @Inject
    lateinit var cacheManager: CacheManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so the lateinit fields throw if touched before this
        // point.
        AppContext.appComponent.inject(this)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateHeaderState()
        }
    }

    /**
     * The distance of the top of header view to the top of the forum fragment.
     */
    private var headerOffset = 0
    /**
     * Pixel form of 177 dp, set in onViewReady; the header must move more than this above
     * headerOffset before the classify view opens.
     */
    private var scrollThreshold = 0
    /**
     * Reused on every scroll event to avoid allocation; index 1 receives the view's on-screen y.
     */
    private val location = IntArray(2)

    /**
     * Check the header's position. If the distance of the top of the header view
     * to the top of the forum fragment is under threshold, hide classify view.
     * @return True means the header is open.
     */
    private fun checkHeaderPosition(headerView: View): Boolean {
        headerView.getLocationOnScreen(location)
        // With headerOffset 240 and threshold 531 (density 3): a header at y = 240 gives 0, so the
        // result is false; at y = -300 it gives 540 > 531, so the result is true.
        val shouldOpen = headerOffset - location[1] > scrollThreshold

        return shouldOpen
    }

    private fun updateHeaderState() {
        runSafely {
            if (parentFragment is ForumFragment) {
                // getChildAt(0) is the first attached child, not adapter position 0. Once the
                // header scrolls off and is recycled, another view comes first and the else branch
                // opens the classify view.
                val headerView =
                    requireView().findViewById<RecyclerView>(R.id.rvList).getChildAt(
                        0
                    )
                // On an empty list there is no child, and the parent's state is left as it was.
                if (headerView != null) {
                    // If the first view is not ForumHeaderView, it should be open.
                    if (headerView is ForumHeaderView) {
                        (parentFragment as ForumFragment).setClassifyOpened(
                            checkHeaderPosition(headerView)
                        )
                    } else {
                        (parentFragment as ForumFragment).setClassifyOpened(true)
                    }
                }
            }
        }
    }

    override fun onViewReady(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Without a context, both distances stay 0 and the listener is never added.
        context?.let {
            // Status bar height plus 56 dp; for example, 72 + 168 = 240 px at density 3.
            headerOffset =
                it.getStatusBarHeight() + it.dpToPx(56f).toInt()
            scrollThreshold = it.dpToPx(177f).toInt()
            requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(scrollListener)
        }
    }

    override fun refresh() {
        super.refresh()
        loadKolUsers()
    }

    private fun loadKolUsers() {
        api.kolUserChangeableList().bindLifecycle(this).subscribeQuietly({
            adapter?.setItems(it.data.data)
        })
    }

    override fun onDestroyView() {
        // The view still exists here because the listener is removed before super.onDestroyView.
        requireView().findViewById<RecyclerView>(R.id.rvList).removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }

    /**
     * This list never shows pinned posts.
     */
    override fun getPinnedPosts(): List<ForumPost> = listOf()

    override val isContextRequired = true

    override fun createAdapter(page: Int) = ForumAdapter(true, true)

    override fun fetchPosts(page: Int, pageSize: Int) =
        forumApi.getUserHotPostList(page, pageSize)

    /**
     * Reads the same cache key that setPosts writes.
     */
    override fun getInitialPosts(): List<ForumPost>? = cacheManager.getList(HOT_FORUM_LIST, ForumPost::class.java)

    override fun setPosts(cache: List<ForumPost>) {
        cacheManager.putList(HOT_FORUM_LIST, cache)
    }

    override fun onPageLoaded(page: Int) {
        if (page == 1) {
            // Page 1 sends a page-show event with id "0", and every later page sends a page-hide
            // event with the same id.
            Analytics.instance.trackPageShow("0")
        } else {
            Analytics.instance.trackPageHide("0")
        }
    }
}
