/*
 * Lists the forum posts created by one user, whose id comes from the "id" argument. When the id
 * matches the logged-in user, pages come from the my-posts endpoint with the saved forum filter;
 * otherwise they come from the other-user endpoint. Each page passes through one shared
 * ContentDeduplicator, which is reset on page 1 so date labels restart with a fresh list. The
 * fragment registers on RxBus when its view is ready and unregisters when the view is destroyed.
 * That way, filter events reload page 1 only while a view exists. For the owner, queued posts from
 * ForumPostQueueManager are supplied as pinned posts.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.View
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.FrameworkUtils
import com.zenmeza.period.analytics.Analytics
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class ForumPostsFragment : ForumListFragment() {
    companion object {
        fun newInstance(userId: String?): ForumPostsFragment {
            val fragment = ForumPostsFragment()
            // The bundle is created only for a non-null id, and onCreate reads it back under the
            // same "id" key.
            userId?.let {
                val bundle = Bundle()
                bundle.putString("id", it)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var userHelper: UserHelper

    @Inject
    lateinit var sharePreferenceUtils: FrameworkUtils

    @Inject
    lateinit var forumPostQueueManager: ForumPostQueueManager

    private var userId: String? = null

    private val contentDeduplicator = ContentDeduplicator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run here, before fetchPosts, getPinnedPosts or the filter handler touch
        // any @Inject field.
        AppContext.getAppComponent().inject(this)
        userId = arguments?.getString("id")
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        RxBus.get().register(this)
    }

    override fun createAdapter(viewType: Int): ForumAdapter {
        return ForumListAdapter()
    }

    override fun fetchPosts(page: Int, pageSize: Int): Observable<Response<ListResponse<ForumPost>>> {
        if (page == 1) {
            // Page 1 starts a fresh list, so the label run left from earlier pages is cleared
            // before fetching.
            contentDeduplicator.reset()
        }
        // TextUtils.equals counts two nulls as equal.
        return if (TextUtils.equals(userId, userHelper.userId)) {
            // Filter 0 calls the overload without the flag. Any other value passes true only for
            // 1, so 2 passes false.
            when (val forumFilter = sharePreferenceUtils.forumFilter) {
                0 -> {
                    api.getMyUserCreatedPosts(page, 20)
                }
                else -> {
                    api.getMyUserCreatedPosts(page, 20, forumFilter == 1)
                }
            }
        } else {
            api.getOtherUserCreatedPosts(page, 20, userId!!)
        }
    }

    override fun onPageLoaded(page: Int) {
        if (page == 1) {
            Analytics.getInstance().trackFirstPage(
                "0"
            )
        } else {
            Analytics.getInstance().trackPage(
                "0"
            )
        }
    }

    override fun onDestroyView() {
        // Unregistering here matches the registration in onViewReady, so the handler stops once
        // the view is gone.
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    override fun transformPosts(list: List<ForumPost>): List<ForumPost> {
        return contentDeduplicator.markDuplicates(list)
    }

    override fun getPinnedPosts(): List<ForumPost> {
        // Queued posts are pinned only on the logged-in user's own list.
        return if (userId.isNullOrBlank() || userHelper.userId != userId) {
            emptyList()
        } else {
            forumPostQueueManager.getPosts()
        }
    }

    override fun getInitialPosts(): List<ForumPost>? {
        return null
    }

    override fun setPosts(cache: List<ForumPost>) {
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag(value = "event_forum_filter")])
    fun onForumFilter(filterType: Int?) {
        // The filter applies only to the owner's list. The refresh spinner is shown, then page 1
        // is reloaded, which also resets the deduplicator through fetchPosts.
        if (userId == userHelper.userId) {
            val swipeRefreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.srlList)
            swipeRefreshLayout.isRefreshing = true
            loadPage(1)
        }
    }

}
