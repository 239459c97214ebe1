/*
 * Shows a paged list of forum posts tied to a user's comments, loading pages through the base
 * recycler fragment's createRequest and onDataLoaded hooks. The user comes from the "id" argument.
 * When it matches the logged-in user, the own-comments endpoint is used with a filter read from
 * preferences; otherwise the other-user endpoint is used. Each loaded page passes through a
 * ContentDeduplicator that is reset whenever page 1 is requested. The fragment registers on RxBus
 * in onViewCreated and unregisters in onDestroyView, so filter events reach it only while its view
 * exists.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseRecyclerFragment
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.ResponseError
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.navigator.Navigator
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.beautytouch.widget.EmptyReLoadView
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.FrameworkUtils
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class CommentRelatedPostsFragment :
    BaseRecyclerFragment<ListResponse<ForumPost>, ReplyAdapter.ReplyViewHolder>() {

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var userHelper: UserHelper

    @Inject
    lateinit var sharePreferenceUtils: FrameworkUtils

    /**
     * Null when the fragment was created without an id; see newInstance.
     */
    private var userId: String? = null
    private var replyAdapter: ReplyAdapter? = null
    private val postConverter = ContentDeduplicator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.getAppComponent().inject(this)
        userId = arguments?.getString("id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_refresh_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxBus.get().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The 20 passed here is the same number used as the page size in createRequest.
        replyAdapter = ReplyAdapter(userId, 20)
        replyAdapter?.setOnReplyClickListener { itemId: String, post: ForumPost? ->
            context?.let {
                Navigator.handleRedirect(it, itemId, post)
            }
        }

        val emptyReloadView: EmptyReLoadView = requireView().findViewById(R.id.emptyReloadView)
        val srlList: SwipeRefreshLayout = requireView().findViewById(R.id.srlList)
        val rvList: RecyclerView = requireView().findViewById(R.id.rvList)

        initEmptyView(emptyReloadView, srlList, rvList, replyAdapter)
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a missing id with no logged-in user also
     * takes the own branch. Filter 0 omits the flag, and any other value passes filter == 1, so 1
     * sends true and 2 sends false. For another user with a null id the request is null.
     */
    override fun createRequest(page: Int): Observable<Response<ListResponse<ForumPost>>>? = when {
        TextUtils.equals(userId, userHelper.userId) -> {
            when (val filter = sharePreferenceUtils.commentFilter) {
                0 -> api.getMyCommentRelatedPosts(page, 20)
                else -> api.getMyCommentRelatedPosts(page, 20, filter == 1)
            }
        }
        else -> {
            userId?.let { api.getOtherCommentRelatedPosts(page, 20, it) }
        }
    }

    override fun onDataLoaded(data: ListResponse<ForumPost>, page: Int) {
        // Items go through markDuplicates before reaching the adapter, together with the page
        // number and the response's hasMore flag.
        if (null != data) replyAdapter?.loadPage(page, postConverter.markDuplicates(data.data), data.hasMore)
    }

    override fun onError(error: ResponseError) {
        context?.showToastMessage(error.errorMessage)
    }

    override fun getData(page: Int) {
        // Clearing the converter on a first-page load keeps items from the previous list from
        // affecting the new one.
        if (page == 1) postConverter.reset()
        super.getData(page)
    }

    /**
     * The event payload is ignored because createRequest rereads the filter from preferences. Only
     * the owner's list reloads, since other users' requests never use the filter.
     */
    @Subscribe(tags = [Tag(value = "event_forum_filter")], thread = EventThread.MAIN_THREAD)
    fun onReplyFilter(filter: Int?) {
        if (userId == userHelper.userId) {
            val srlList: SwipeRefreshLayout = requireView().findViewById(R.id.srlList)
            srlList.isRefreshing = true
            getData(1)
        }
    }

    override fun onDestroyView() {
        // Unregistering before the view goes away keeps onReplyFilter from calling requireView on
        // a destroyed view.
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(id: String?): CommentRelatedPostsFragment {
            val fragment = CommentRelatedPostsFragment()
            // Without an id no arguments are set, and userId stays null in onCreate.
            if (null != id) {
                val bundle = Bundle()
                bundle.putString("id", id)
                fragment.arguments = bundle
            }
            return fragment
        }
    }
}
