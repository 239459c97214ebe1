/*
 * Lists forum posts for one post kind, with the "type" argument choosing the hot list or the
 * regular one. newInstance puts the kind and type into the arguments, and onCreate injects
 * dependencies and reads them back. Until that runs, fetchPosts returns null, getPinnedPosts is
 * empty and onPageLoaded logs nothing. The fragment subscribes to RxBus while its view exists, and
 * onCreatePost either adds a new post of this kind or swaps in its uploaded version.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.view.View
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.ui.CreateForumPostEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.period.analytics.Analytics
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_refresh_list_layout.*
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe

class ForumListFragment2 : ForumListFragment() {

    companion object {
        private const val KEY_KIND: String = "kind"
        private const val KEY_TYPE: String = "type"

        fun newInstance(kind: CellPostKind, type: String): ForumListFragment2 =
            ForumListFragment2().apply {
                this.arguments = Bundle().apply {
                    putParcelable(KEY_KIND, kind)
                    putString(KEY_TYPE, type)
                }
            }
    }

    @Inject lateinit var forumApi: ForumApi
    @Inject lateinit var helper: UserHelper
    @Inject lateinit var forumPostQueueManager: ForumPostQueueManager

    private var kind: CellPostKind? = null
    private var topicType: String? = null

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // Registration follows the view's lifetime because onCreatePost uses rvList and the
        // adapter.
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        // Unregistering comes before the base teardown so no event arrives while the view is being
        // torn down.
        super.onDestroyView()
    }

    override fun createAdapter(startPage: Int): ForumAdapter = ForumAdapter()

    override fun fetchPosts(page: Int, perPage: Int): Observable<Response<ListResponse<ForumPost>>>? {
        val type = topicType
        // With no kind id there is nothing to request, so null is returned.
        val kindId = kind?.id ?: return null
        // Only "hot_topic" picks the hot list; any other type, null included, uses the regular
        // list. Page size is fixed at 20 whatever perPage is.
        return if (type == "hot_topic") {
            forumApi.getPostsHotList(page, 20, kindId)
        } else {
            forumApi.getPosts(page, 20, kindId)
        }
    }

    override fun onPageLoaded(page: Int) {
        val id = kind?.id ?: return
        // Page 1 is logged as a refresh and every later page as a load-more, both under the kind
        // id.
        if (page == 1) {
            Analytics.getInstance().logRefresh(id)
        } else {
            Analytics.getInstance().logLoadMore(id)
        }
    }

    override val isContextRequired: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected fields are lateinit, so this must run before fetchPosts or getPinnedPosts
        // touch them.
        AppContext.getAppComponent().inject(this)
        topicType = arguments?.getString(KEY_TYPE)
        kind = arguments?.getParcelable(KEY_KIND)
    }

    /**
     * There are no cached posts to start from, and setPosts below ignores any cache it is given.
     */
    override fun getInitialPosts(): List<ForumPost>? = null

    override fun setPosts(cache: List<ForumPost>) {
    }

    override fun getPinnedPosts(): List<ForumPost> {
        // Only the "new_topic" list shows this kind's queued local posts as pinned; a missing kind
        // id gives an empty list.
        return if (topicType == "new_topic") {
            kind?.id?.let { forumPostQueueManager.postsForCell(it) }.orEmpty()
        } else {
            emptyList()
        }
    }

    @Subscribe
    fun onCreatePost(event: CreateForumPostEvent) {
        val kindId = kind?.id
        // Events are ignored while this fragment has no usable kind id.
        if (kindId.isNullOrBlank()) {
            return
        }
        // Posts created under a different kind are ignored.
        if (event.forumPost.cellPostKindId != kind?.id) {
            return
        }
        if (event.isUploaded) {
            // Swap the locally queued copy for the uploaded post.
            adapter?.replaceOrPrepend(
                { it is ForumPost && it.preventRepeatUuid == event.forumPost.preventRepeatUuid },
                event.forumPost
            )
        } else {
            // A post that is not uploaded yet is added right away, and the list scrolls back to
            // its first position.
            addPost(event.forumPost)
            rvList.scrollToPosition(0)
        }
    }
}
