/*
 * Shows the forum post feed of followed users, fetched page by page from the forum API, and keeps
 * a cached copy under one key so the list can be shown before the first fetch. Dependencies are
 * injected in onCreate. The fragment listens on RxBus while its view exists. A follow-status
 * change only sets a flag, and onResume turns that flag into a single refresh.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.view.View
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class IdolPostListFragment:ForumListFragment() {
    @Inject lateinit var forumApi: ForumApi
    @Inject lateinit var cacheManager: CacheManager

    /**
     * Set by onFollowStatusChange and cleared in onResume, so any number of follow changes while
     * away cause just one refresh.
     */
    private var followChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.getInstance().inject(this)
    }

    override fun onViewReady(view: View, state: Bundle?) {
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    /**
     * The pageSize argument is not used by this adapter.
     */
    override fun createAdapter(pageSize: Int): ForumAdapter {
        return ForumAdapter(false, true)
    }

    override fun fetchPosts(page: Int, pageSize: Int) = forumApi.getIdolPostList(page,pageSize)

    /**
     * Reads the same key that setPosts writes, so the previous session's list appears first; it
     * may return null when nothing is cached.
     */
    override fun getInitialPosts(): List<ForumPost>? {
        return cacheManager.getList("followed_forum_list", ForumPost::class.java)
    }

    override fun setPosts(cache: List<ForumPost>) {
        cacheManager.putList("followed_forum_list", cache)
    }

    /**
     * Page 1 starts the "0" analytics page; every later page ends it.
     */
    override fun onPageLoaded(page: Int) {
        if (page == 1) {
            Analytics.getInstance().onPageStart("0")
        } else {
            Analytics.getInstance().onPageEnd("0")
        }
    }

    /**
     * This feed has no pinned posts.
     */
    override fun getPinnedPosts(): List<ForumPost> {
        return emptyList()
    }

    /**
     * Only records the change, so the list reloads when the fragment is next resumed rather than
     * while another screen is in front.
     */
    @Subscribe(tags = [Tag("event_user_follow_change")], thread = EventThread.MAIN_THREAD)
    fun onFollowStatusChange(postUser: UserStats) {
        followChanged = true
    }

    override fun onResume() {
        super.onResume()
        if (followChanged) {
            refresh()
            followChanged = false
        }
    }

    companion object
}
