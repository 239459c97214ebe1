/*
 * Shows one comment and its thread of replies in a list, with a bottom bar and an input view for
 * replying to it. The comment object and its id arrive as arguments; when the object is absent, it
 * is fetched by id before the list is built. initList seeds the adapter with the comment and any
 * descendants it already carries, then pages replies from the API in pages of 20, starting at page
 * 1. RxBus events keep the comment's like state and the reply list in step with actions taken
 * elsewhere, between registration in onViewCreated and unregistration in onDestroyView.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietlyWithErrorCode
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.common.ReplyAdapter
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.beautytouch.utils.getStatusBarHeight
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.ui.SendCommentSuccessEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_article_comment_reply.*
import kotlinx.android.synthetic.main.layout_article_comment_reply.view.*

class CommentReplyFragment : BaseFragment() {

    private var comment: Comment? = null
    private var commentId: String? = null
    private var adapter: ReplyAdapter? = null

    @Inject lateinit var api: Api
    @Inject lateinit var forumApi: ForumApi

    companion object Factory {
        fun newInstance(commentId: String, comment: Comment?): CommentReplyFragment =
            CommentReplyFragment().apply {
                arguments = Bundle().apply {
                    // The comment is stored only when non-null, so onCreate then reads null and
                    // onViewCreated falls back to fetching it by id.
                    comment?.let { putParcelable("comment", comment) }
                    putString("comment_id", commentId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        comment = arguments?.getParcelable("comment")
        commentId = arguments?.getString("comment_id")
        // Injection must run here, before onViewCreated uses api and forumApi.
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_article_comment_reply, container, false)?.apply {
            // Top padding equal to the status bar height keeps the shadow layout's content below
            // the status bar.
            layoutShadow.setPadding(0, context.getStatusBarHeight(), 0, 0)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose.setOnThrottledClickListener {
            activity?.onBackPressed()
        }
        bottomBar.setShowComment(false)
        bottomBar.setShowFavourite(false)
        bottomBar.setShowShare(false)
        bottomBar.setInputCommentClickListener {
            // Clicks do nothing until a comment is present, for example while the detail request
            // is pending or after it failed.
            comment?.let { comment ->
                AnalyticsUtils.trackEvent(context, AnalyticsEvent.comment_click, "type" to "article")
                commentInputView.showReply(comment, null, "article")
            }
        }

        // Registered before any request starts, so the like and send events below are received
        // while the view exists.
        RxBus.get().register(this)

        if (comment != null) {
            initList()
        } else {
            commentId?.let { id ->
                forumApi.getCommentDetail(id).subscribeWithDialog(
                    context,
                    {
                        // The comment must be set before initList, because initList and getData
                        // both read it.
                        comment = it.data.data
                        initList()
                    },
                    {
                        context?.let { context ->
                            context.showToastMessage(it.errorMessage)
                        }
                    }
                )
            }
        }
    }

    private fun initList() {
        adapter =
                ReplyAdapter(
                        commentId,
                        20,
                        true,
                        { _, reply -> commentId?.let { commentInputView.showReplyTo(it, reply) } }
                )
        adapter?.reply = comment
        rvCommentReply.layoutManager = LinearLayoutManager(context)
        rvCommentReply.adapter = adapter
        comment?.descendantComments?.let {
            // Descendants carried in the comment are handed over as page 1, the same page
            // getData(1) then requests.
            adapter?.replaceItems(1, it)
        }
        adapter?.setLoadMoreListener(this::getData)
        // The footer shows loading before the first request; if getData finds no comment id,
        // nothing is requested and the footer stays in this state.
        adapter?.setFooterLoading()
        getData(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    private fun getData(page: Int) {
        comment?.id?.let { commentId ->
            api
                    .getCommentReply(commentId, page, 20)
                    .bindLifecycle(this)
                    .subscribeQuietlyWithErrorCode({
                        // The page number goes with the result so the adapter can place it; any
                        // failure just marks the footer as errored.
                        adapter?.loadResult(page, it.data)
                    }, { _, _ -> adapter?.setFooterError() })
        }
    }

    @Subscribe(tags = [Tag("event_like_comment")], thread = EventThread.MAIN_THREAD)
    fun onLikeComment(commentId: String) {
        val currentCommentId = adapter?.reply?.id
        // Only the shown comment held as adapter.reply reacts; events for any other id are
        // ignored.
        if (currentCommentId == commentId) {
            adapter?.reply?.currentUserLikeIt = true
            adapter?.reply?.let { it.likesCount += 1 }
            adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(tags = [Tag("event_unlike_comment")], thread = EventThread.MAIN_THREAD)
    fun onUnLikeComment(commentId: String) {
        val currentCommentId = adapter?.reply?.id
        if (currentCommentId == commentId) {
            adapter?.reply?.currentUserLikeIt = false
            // The count is decremented with no lower bound, mirroring the increment in
            // onLikeComment.
            adapter?.reply?.let { it.likesCount -= 1 }
            adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onSendCommentSuccess(event: SendCommentSuccessEvent) {
        if (event.type == CommentInputView.CommentType.reply) {
            var postId = event.postId
            // An event without a postId falls back to the id of the new comment's parent. The
            // reply joins the thread only when that id matches the comment shown.
            if (postId == null) {
                postId = event.comment.parent?.id
            }
            // With postId null and a parent id of "42", a new comment is appended only if the
            // shown comment's id is "42"; before the comment loads, comment?.id is null and
            // nothing matches.
            if (postId != null && comment?.id == postId) {
                adapter?.addItem(event.comment)
            }
        }
    }
}
