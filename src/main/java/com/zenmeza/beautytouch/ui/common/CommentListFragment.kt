/*
 * Shows a post's comments in a pull-to-refresh list and leaves the post source, the comment
 * requests and the adapter to subclasses. On view creation it builds the adapter, watches the post
 * by id, and each time a post arrives it refreshes the adapter header; unless the callback flags a
 * refresh, it also calls onPostLoaded and reloads page one. Page one runs two requests:
 * fetchComments fills a top section, and fetchCommentPage fills the full list under a header.
 * Later pages are requested by the adapter through its page-load callback. An RxBus receiver,
 * registered in initViews and unregistered in onDestroyView, patches the loaded items in place
 * when comments are liked, unliked, deleted or sent.
 */
package com.zenmeza.beautytouch.ui.common

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietlyWithErrorCode
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.module.CommentTitle
import com.zenmeza.beautytouch.data.module.Displayable
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.data.module.ModuleBase
import com.zenmeza.beautytouch.data.module.ReadMoreComment
import com.zenmeza.beautytouch.ui.article.ArticleCommentReplyActivity
import com.zenmeza.beautytouch.ui.forum.ForumPostAdapter
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.ui.SendCommentSuccessEvent
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_article_comments.*
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

/**
 * T supplies text and size; the text gates comment input and is matched against sent-comment
 * events, and the size becomes the count in the all-comments header.
 */
abstract class CommentListFragment<T : Displayable> : BaseTitleBarFragment() {

    private var adapter: CommentAdapter? = null

    /**
     * Null until observePost first delivers, and while it is null the comment input and the
     * read-more handler do nothing.
     */
    private var post: T? = null

    private var eventReceiver: EventReceiver? = null

    /**
     * Receives the post text when the hot-comments read-more item is clicked; the fragment never
     * assigns it.
     */
    var textListener: ((String) -> Unit)? = null

    /**
     * The same pool is handed to createAdapter and set on rvArticleComments, so both can reuse
     * views from it.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    abstract fun getPostId(): String?

    abstract fun observePost(id: String, action: (T, Boolean) -> Unit)

    /**
     * Returning null skips the top section for page one; the full page still loads.
     */
    abstract fun fetchComments(postId: String, page: Int, pageSize: Int): Observable<Response<ListResponse<Comment>>>?

    abstract fun fetchCommentPage(postId: String, page: Int, pageSize: Int): Observable<Response<ListResponse<Comment>>>

    abstract fun createAdapter(recycledViewPool: RecyclerView.RecycledViewPool, pageSize: Int): CommentAdapter

    abstract fun onPostLoaded(post: T)

    abstract fun getPostType(): String?

    abstract fun getCommentInputType(): CommentInputView.CommentType

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_article_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        bottomBar.setShowComment(false)
        bottomBar.setShowFavourite(false)
        bottomBar.setShowShare(false)

        refreshCommentList.setColorSchemeResources(R.color.colorAccent)
        refreshCommentList
            .setOnRefreshListener { getData(PAGE_FIRST) }

        setupRecyclerView()

        // Shows the loading footer before the post arrives, then again after each post delivery.
        adapter?.setFooterLoading()
        getPostId()?.let {
            observePost(it) { newPost, refreshed ->
                post = newPost
                // A false flag means a fresh load: notify the subclass and reload page one; a true
                // flag only updates the header.
                if(refreshed.not()) {
                    post?.let { onPostLoaded(it) }
                }

                if (post != null) {
                    (adapter as? ForumPostAdapter)?.post = post as ForumPost
                    adapter?.refreshHeader()
                }
                adapter?.setFooterLoading()
                if(refreshed.not()) {
                    getData(PAGE_FIRST)
                }
            }
        }

        bottomBar.setInputCommentClickListener {
            AnalyticsUtils.track(context, AnalyticsEvent.comment_click, "type" to getPostType())
            // Nothing opens until the post text is known, because the text is passed to the input
            // view as its target.
            post?.text?.let {
                commentInputView
                    .showComment(getCommentInputType(), it, getPostType())
            }
        }

        // initViews runs on every onViewCreated, so each view gets a new receiver, and
        // onDestroyView unregisters it.
        eventReceiver = EventReceiver()
        eventReceiver?.let { RxBus.get().register(it) }
    }

    override fun onDestroyView() {
        eventReceiver?.let { RxBus.get().unregister(it) }
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        adapter = createAdapter(recycledViewPool, PAGE_SIZE)

        // 设置复用池
        rvArticleComments.setRecycledViewPool(recycledViewPool)

        // 设置动画
        rvArticleComments.itemAnimator?.changeDuration = 0
        ((rvArticleComments.itemAnimator) as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        val layoutManager = LinearLayoutManager(context)
        // Detached children go back to the shared pool instead of being kept by this layout
        // manager.
        layoutManager.recycleChildrenOnDetach = true
        rvArticleComments.layoutManager = layoutManager
        rvArticleComments.adapter = adapter

        // 设置加载与点击回调
        adapter?.onPageLoadListener = this::getData
        adapter?.onReplyMoreClickListener = { comment ->
            context?.let { context ->
                val intent = Intent(context, ArticleCommentReplyActivity::class.java)
                intent.putExtra("commentId", comment.id)
                intent.putExtra("comment", comment as Parcelable)
                context.startActivity(intent)
            }
        }
        adapter?.onHotMoreClickListener = {
            post?.text?.let { text ->
                textListener?.invoke(text)
            }
        }
        adapter?.onCommentClickListener = { comment ->
            if (post?.text != null) {
                commentInputView
                    .showReply(comment, getPostId(), getPostType())
            }
        }
        adapter?.onSubReplyClickListener = { id, comment ->
            commentInputView.showReplyTo(id, comment, getPostId(), getPostType())
        }
    }

    /**
     * Without a post id nothing is requested. Page one issues both requests, and other pages use
     * only fetchCommentPage. Only the second request clears the refresh spinner, on success or
     * error.
     */
    private fun getData(page: Int) {
        getPostId()?.let { id ->
            if (page == PAGE_FIRST) {
                fetchComments(id, page, PAGE_SIZE)
                    ?.bindLifecycle(this)
                    ?.subscribeQuietlyWithErrorCode(success = {
                        val data = it.data.data
                        val topComment: MutableList<ModuleBase> = mutableListOf()

                        if (data.isNotEmpty()) {
                            // Example: 8 hot comments give a title, the first 5 and a read-more
                            // item, which is 7 entries; 3 give a title plus 3; an empty response
                            // passes an empty list to setTopComments.
                            topComment.add(
                                CommentTitle(
                                    true,
                                    getString(R.string.hot_comment_label),
                                    0
                                )
                            )

                            // 热门评论只显示前5条
                            if (data.size > 5) {
                                topComment.addAll(data.subList(0, 5))
                                topComment.add(ReadMoreComment())
                            } else {
                                topComment.addAll(data)
                            }
                        }
                        adapter?.setTopComments(topComment)
                    })
            }

            fetchCommentPage(id, page, PAGE_SIZE)
                .bindLifecycle(this)
                .subscribeQuietlyWithErrorCode(success = {
                    if (page == PAGE_FIRST) {
                        // On page one the header is added only when comments exist, so an empty
                        // first page hands the adapter an empty list.
                        val list: MutableList<ModuleBase> = mutableListOf()
                        if (it.data.data.isNotEmpty()) {
                            // The header count is taken from the post, or 0 before it has arrived.
                            createAllCommentsHeader(post?.size ?: 0)?.let { header -> list.add(header) }
                            list.addAll(it.data.data)
                        }
                        adapter?.appendComments(page, list, it.data.hasMore)
                    } else {
                        adapter?.appendComments(page, it.data.data, it.data.hasMore)
                    }
                    refreshCommentList.isRefreshing = false
                }, onError = { _, message ->
                    adapter?.setFooterError()
                    context?.showToastMessage(message)
                    refreshCommentList.isRefreshing = false
                })
        }
    }

    /**
     * An override that returns null leaves out the header both on page one and when the first
     * comment is sent into an empty list.
     */
    open fun createAllCommentsHeader(position: Int): CommentTitle? {
        return CommentTitle(false, getString(R.string.all_comment_label), post?.size ?: 0)
    }

    inner class EventReceiver {

        @Subscribe(tags = [Tag("event_other_user_info")], thread = EventThread.MAIN_THREAD)
        fun onGetOtherUser(userStats: UserStats?) {
            // Stats are used only by a ForumPostAdapter; other adapters ignore the event.
            if(adapter is ForumPostAdapter) {
                userStats?.let {
                    (adapter as? ForumPostAdapter)?.forumBoard = it
                }
            }
        }

        @Subscribe(tags = [Tag("event_like_comment")], thread = EventThread.MAIN_THREAD)
        fun onLikeComment(commentId: String) {
            // Mutates every loaded Comment with the matching id in place.
            adapter?.forEachComment {
                if (it is Comment && it.id == commentId) {
                    it.currentUserLikeIt = true
                    it.likesCount++
                }
            }
        }

        @Subscribe(tags = [Tag("event_unlike_comment")], thread = EventThread.MAIN_THREAD)
        fun onUnLikeComment(commentId: String) {
            adapter?.forEachComment {
                if (it is Comment && it.id == commentId) {
                    it.currentUserLikeIt = false
                    it.likesCount--
                }
            }
        }

        @Subscribe(
            tags = [Tag("event_delete_comment")],
            thread = EventThread.MAIN_THREAD
        )
        /**
         * Removes every loaded Comment whose id matches.
         */
        fun onCommentDelete(commentId: String) {
            adapter?.removeCommentsIf {
                if (it is Comment && it.id == commentId) true else false
            }
        }

        @Subscribe
        fun onSendCommentSuccess(event: SendCommentSuccessEvent) {
            // A reply is attached to its parent, found by event.postId or else by the comment's
            // parent id.
            if (event.type == CommentInputView.CommentType.reply) {
                val postId = event.postId ?: event.comment.parent?.id
                postId?.let { id ->
                    adapter?.forEachComment {
                        if (it is Comment && it.id == id) {
                            if (it.descendantComments == null) {
                                it.descendantComments = mutableListOf()
                            }
                            // Shows at most 5 replies inline. With 4 the new reply becomes the
                            // fifth; with 5 the list stays as it is, but the count below still
                            // goes up.
                            if ((it.descendantComments?.size ?: 0) < 5) {
                                it.descendantComments = it.descendantComments.orEmpty() + event.comment
                            }
                            it.descendantCommentsCount++
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            } else {
                // A top-level comment is inserted only when the event's postId equals this post's
                // non-blank text.
                if (!post?.text.isNullOrBlank() && post?.text == event.postId) {
                    // With no loaded comments, an optional header and the comment go to the front
                    // of the list.
                    if (adapter?.comments.isNullOrEmpty()) {
                        val list: MutableList<ModuleBase> = mutableListOf()
                        createAllCommentsHeader(post?.size ?: 0)?.let { list.add(it) }
                        list.add(event.comment)
                        adapter?.comments?.addAll(0, list)
                        adapter?.notifyDataSetChanged()
                    } else {
                        // Otherwise the comment goes to index 1, right after the first entry.
                        adapter?.comments?.add(1, event.comment)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}

/**
 * Page numbering starts at 1, and getData treats this page as a full reload.
 */
private const val PAGE_FIRST = 1

private const val PAGE_SIZE = 20
