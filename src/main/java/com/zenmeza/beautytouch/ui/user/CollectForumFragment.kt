package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.view.View
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.forum.ForumAdapter
import com.zenmeza.beautytouch.ui.forum.ForumListFragment
import com.zenmeza.common.ui.CollectForumEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import javax.inject.Inject

/**
 * The posts tab of the user's collections, cached under "user_collect_forum_list" and reloaded
 * when a post is collected or uncollected.
 */
class CollectForumFragment : ForumListFragment() {
    @Inject
    lateinit var forumApi: ForumApi
    @Inject
    lateinit var cacheManager: CacheManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API and cache are injected only here, so they cannot be used before onCreate.
        AppContext.appComponent.inject(this)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // Registered with the view and unregistered in onDestroyView, so collect events arrive
        // only while the list has a view.
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    override fun createAdapter(getViewHolderPoolSize: Int): ForumAdapter = ForumAdapter(false, true)

    override fun fetchPosts(page: Int, limit: Int) = forumApi.getUserCollectPostList(page, limit)

    /**
     * Reads what setPosts last stored under CACHE_KEY.
     */
    override fun getInitialPosts(): List<ForumPost>? = cacheManager.getList(CACHE_KEY, ForumPost::class.java)

    override fun setPosts(posts: List<ForumPost>) {
        // Every list set here overwrites the cached one under the same key getInitialPosts reads.
        cacheManager.putList(CACHE_KEY, posts)
    }

    override fun getPinnedPosts(): List<ForumPost> = emptyList()

    override fun onPageLoaded(page: Int) {
    }

    @Subscribe
    fun onCollectChange(event: CollectForumEvent) {
        // Any collect or uncollect reloads the posts.
        refresh()
    }

    companion object {
        private const val CACHE_KEY = "user_collect_forum_list"
    }
}
