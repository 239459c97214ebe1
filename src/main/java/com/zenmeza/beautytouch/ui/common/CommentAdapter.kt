/*
 * Shows a comment section as one list: a block of top comments followed by a paged list of
 * ordinary comments, with section-title rows, a "read more hot comments" row and full comment
 * rows. Positions index the top comments first and then the paged list, and any position past both
 * yields a null item. Paging goes through the base adapter: setting onPageLoadListener wires its
 * load-more hook to request the page after the last one passed to appendComments, which also sets
 * the footer state. Each comment row binds its own like toggle, author links, action menu and a
 * nested reply list that takes its views from a shared RecycledViewPool.
 */
package com.zenmeza.beautytouch.ui.common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.RecycledViewPool
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.bindUntilDestroy
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.module.CommentTitle
import com.zenmeza.beautytouch.data.module.ModuleBase
import com.zenmeza.beautytouch.data.module.ReadMoreComment
import com.zenmeza.beautytouch.ui.common.adapter.EmptyReloadAdapter
import com.zenmeza.beautytouch.ui.forum.deleteComment
import com.zenmeza.beautytouch.ui.forum.reportComment
import com.zenmeza.beautytouch.ui.navigator.Navigator
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.intToString
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.toRelativeTime
import com.zenmeza.beautytouch.widget.MenuPopupWindow
import com.zenmeza.common.data.helper.UserHelperProvider
import com.zenmeza.framework.appComponent
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.ClipboardUtils
import com.hwangjr.rxbus.RxBus
import com.zenmeza.beautytouch.R.id.ivCommentAvatar
import com.zenmeza.beautytouch.R.id.ivCommentMore
import com.zenmeza.beautytouch.R.id.rvCommentInternalReplay
import com.zenmeza.beautytouch.R.id.tvCommentContent
import com.zenmeza.beautytouch.R.id.tvCommentCountInTitle
import com.zenmeza.beautytouch.R.id.tvCommentLikeCount
import com.zenmeza.beautytouch.R.id.tvCommentTime
import com.zenmeza.beautytouch.R.id.tvCommentTitle
import com.zenmeza.beautytouch.R.id.tvCommentUserName
import com.zenmeza.beautytouch.R.id.tvShowMoreReply

/**
 * The pool is handed to every nested reply list, and pageSize sets the short-page threshold in
 * appendComments.
 */
open class CommentAdapter(
    private val recycledViewPool: RecycledViewPool,
    private val pageSize: Int
) : EmptyReloadAdapter<ModuleBase>() {

    /**
     * Called with the comment whose "show more replies" label was tapped; the adapter reads it at
     * click time.
     */
    var onReplyMoreClickListener: ((Comment) -> Unit)? = null
    var onHotMoreClickListener: (() -> Unit)? = null
    var onCommentClickListener: ((Comment) -> Unit)? = null
    /**
     * Unlike the other listeners, this one is passed to each comment row when it is bound, so
     * replacing it later only reaches rows bound afterwards.
     */
    var onSubReplyClickListener: ((String, Comment) -> Unit)? = null

    /**
     * The load-more lambda reads page and this listener when it runs, so it always asks for the
     * page after the latest append; after appendComments(3, ...) it invokes the listener with 4.
     */
    var onPageLoadListener: ((Int) -> Unit)? = null
        set(value) {
            field = value
            onLoadMore = { onPageLoadListener?.invoke(page + 1) }
        }

    /**
     * Last page handed to appendComments; it stays 0 before the first append, so the first
     * load-more asks for page 1.
     */
    private var page = 0
    private val topComments = ArrayList<ModuleBase>()
    private val commentList = ArrayList<ModuleBase>()

    /**
     * Exposes the live backing list rather than a copy; edits made through it do not notify the
     * adapter.
     */
    val comments: MutableList<ModuleBase>
        get() = commentList

    /**
     * With 2 top comments and 5 paged ones, position 1 gives topComments[1], position 4 gives
     * commentList[2] and position 7 gives null.
     */
    override fun getItem(position: Int): ModuleBase? =
        when {
            position < topComments.size -> topComments[position]
            position - topComments.size < commentList.size -> commentList[position - topComments.size]
            else -> null
        }

    /**
     * Layout resource ids double as view types, so onCreateItemViewHolder can inflate straight
     * from them; null items fall through to the comment layout.
     */
    override fun getItemType(position: Int): Int =
        when (getItem(position)) {
            is CommentTitle -> R.layout.item_comment_title
            is ReadMoreComment -> R.layout.item_read_more_hot_comment
            else -> R.layout.item_comment_view
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_comment_title ->
                TitleViewHolder(inflater
                    .inflate(R.layout.item_comment_title, parent, false)
                )
            R.layout.item_read_more_hot_comment ->
                HotMoreViewHolder(inflater
                    .inflate(R.layout.item_read_more_hot_comment, parent, false)
                )
            else ->
                CommentViewHolder(inflater
                    .inflate(R.layout.item_comment_view, parent, false)
                )
        }
    }

    /**
     * Row taps and the more-replies label are wired only for Comment items. The "reply" menu entry
     * in bindComment depends on this row click reaching onCommentClickListener.
     */
    override fun onBindItemViewHolder(holder: ViewHolder, item: ModuleBase?, position: Int) {
        when (holder) {
            is CommentViewHolder -> {
                holder.bindComment(recycledViewPool, item,
                    onSubReplyClick = onSubReplyClickListener)
                if (item is Comment) {
                    holder.itemView.findViewById<TextView>(tvShowMoreReply).setOnThrottledClickListener {
                        AnalyticsUtils.logEvent(holder.itemView.context, AnalyticsEvent.look_more_reply)
                        onReplyMoreClickListener?.invoke(item)
                    }
                    holder.itemView.setOnThrottledClickListener {
                        onCommentClickListener?.invoke(item)
                    }
                }
            }
            is TitleViewHolder -> {
                holder.bind(item)
            }
            is HotMoreViewHolder -> {
                holder.itemView.setOnThrottledClickListener {
                    AnalyticsUtils.logEvent(holder.itemView.context, AnalyticsEvent.look_more_hot_comm)
                    onHotMoreClickListener?.invoke()
                }
            }
        }
    }

    /**
     * Counts only the two data lists; any footer or empty rows belong to the base adapter.
     */
    override fun getDataCount(): Int = topComments.size + commentList.size

    /**
     * Replaces the whole top block and leaves the paged list as it is.
     */
    fun setTopComments(data: List<ModuleBase>) {
        with(topComments) {
            clear()
            addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Page 1 starts the list over, while any other page is added to the end without removing
     * duplicates. When hasMore is null and pageSize is 20, the threshold is 15, so 14 items mark
     * the footer complete and 15 leave it idle.
     */
    fun appendComments(page: Int, data: List<ModuleBase>, hasMore: Boolean?) {
        if (page == 1) {
            commentList.clear()
        }
        // without a flag from the server, a short page means there is nothing more to load
        val hasMoreJudgeByServer = hasMore ?: (data.size >= pageSize - 5)
        commentList.addAll(data)
        this.page = page
        notifyDataSetChanged()
        if (!hasMoreJudgeByServer) setFooterComplete() else setFooterIdle()
    }

    /**
     * Visits top comments and then paged comments so callers can change items in place, then
     * redraws every row once.
     */
    fun forEachComment(block: (ModuleBase) -> Unit) {
        topComments.forEach { block(it) }
        commentList.forEach { block(it) }
        notifyDataSetChanged()
    }

    /**
     * Removes every matching item from both lists and then redraws.
     */
    fun removeCommentsIf(block: (ModuleBase) -> Boolean) {
        topComments.removeAll(block)
        commentList.removeAll(block)
        notifyDataSetChanged()
    }

    class CommentViewHolder(view: View) : ViewHolder(view) {

        /**
         * Views change only for Comment items; for any other item this does nothing. showReplies
         * controls both the nested list and the more-replies label.
         */
        fun bindComment(
            pool: RecycledViewPool? = null,
            item: ModuleBase?,
            showReplies: Boolean = true,
            onSubReplyClick: ((String, Comment) -> Unit)?
        ) {
            if (item is Comment) {
                val tvLike = itemView.findViewById<TextView>(tvCommentLikeCount)
                // Decides like or unlike from the item's flag when the tap happens. It posts the
                // bus event before sending the request and ignores the response, and nothing in
                // this handler changes the row's count or selection.
                tvLike.setOnThrottledClickListener {
                    val api = appComponent.forumApi
                    val request = if (item.currentUserLikeIt) {
                        RxBus.get().post("event_unlike_comment", item.id)
                        api.cancelLikeComment(item.id)
                    } else {
                        RxBus.get().post("event_like_comment", item.id)
                        api.likeComment(item.id)
                    }
                    request.bindUntilDestroy(itemView.context)
                        .subscribeQuietly({ })
                }
                // Avatar, name and their click handlers are set only when a user is present;
                // otherwise they are cleared.
                if (item.user == null) {
                    // The cast selects the String overload of setImageURI so the avatar clears
                    // when a comment has no user.
                    itemView.findViewById<SimpleDraweeView>(ivCommentAvatar).setImageURI(null as String?)
                    itemView.findViewById<TextView>(tvCommentUserName).text = null
                    itemView.findViewById<View>(ivCommentAvatar).setOnClickListener(null)
                    itemView.findViewById<View>(tvCommentUserName).setOnClickListener(null)
                }
                item.user?.let {
                    itemView.findViewById<SimpleDraweeView>(ivCommentAvatar)
                        .loadImageInDp(it.avatar, 32)
                    itemView.findViewById<TextView>(tvCommentUserName).text = it.name

                    // Anonymous comments show a toast instead of opening the author's profile. The
                    // avatar and the name share this one handler.
                    fun openUser() {
                        if (!item.isAnonymous) {
                            Navigator.openUserProfile(itemView.context, it)
                        } else {
                            itemView.context.showToast(R.string.click_anonymous_user)
                        }
                    }
                    itemView.findViewById<View>(ivCommentAvatar).setOnThrottledClickListener {
                        openUser()
                    }
                    itemView.findViewById<View>(tvCommentUserName).setOnThrottledClickListener {
                        openUser()
                    }
                }

                itemView.findViewById<TextView>(tvCommentContent).text = item.content
                itemView.findViewById<TextView>(tvCommentTime).text = item.createdAt?.toRelativeTime()

                tvLike.text = intToString(item.likesCount)
                tvLike.isSelected = item.currentUserLikeIt

                // The menu offers report for other users' comments and delete for the current
                // user's own, and always adds copy and reply. Reply just clicks the row, which
                // reaches onCommentClickListener.
                val moreView = itemView.findViewById<View>(ivCommentMore)
                moreView.setOnThrottledClickListener {
                    val context = it.context
                    val popupWindow = MenuPopupWindow()
                    // can't modify this comment
                    if (UserHelperProvider.userHelper
                            .getUserId() != item.user?.id) {
                        popupWindow.addItem(ResourceHelper.getString(R.string.action_topic_report)) {
                            item.reportComment(context)
                        }
                    } else {
                        popupWindow.addItem(ResourceHelper.getString(R.string.delete_comment_msg)) {
                            item.deleteComment(context)
                        }
                    }
                    popupWindow.addItem(ResourceHelper.getString(R.string.copy)) {
                        // Null content is copied as an empty string instead of failing.
                        ClipboardUtils.copyText(context, item.content ?: "")
                        context.showToast(R.string.copied)
                    }
                    popupWindow.addItem(ResourceHelper.getString(R.string.reply)) {
                        itemView.performClick()
                    }
                    // Shows the menu anchored to the tapped view, offset by 10dp converted to
                    // pixels.
                    popupWindow.show(it, context.dpToPx(10f).toInt())
                }

                // Each bind builds a new ReplyAdapter and layout manager, and the views come from
                // the shared pool. recycleChildrenOnDetach returns the nested rows to that pool
                // when the list is detached, so other rows can reuse them.
                val replyList = item.descendantComments
                itemView.findViewById<RecyclerView>(rvCommentInternalReplay).apply {
                    if (replyList.isNullOrEmpty() || !showReplies) {
                        visibility = View.GONE
                    } else {
                        val lm = LinearLayoutManager(context)
                        lm.recycleChildrenOnDetach = true
                        layoutManager = lm
                        setRecycledViewPool(pool)
                        adapter = ReplyAdapter(item.id, 10, false) { commentId, comment ->
                            onSubReplyClick?.invoke(commentId, comment)
                        }.apply {
                            replaceItems(1, replyList)
                            // The nested list never shows a loading footer; more replies are
                            // reached through tvShowMoreReply.
                            setFooterHide()
                        }
                        visibility = View.VISIBLE
                    }
                }

                itemView.findViewById<TextView>(tvShowMoreReply).apply {
                    // The label shows the count above 5, so 8 descendant replies give a count of
                    // 3, and 5 or fewer hide it.
                    if (item.descendantCommentsCount > 5 && showReplies) {
                        visibility = View.VISIBLE
                        text = ResourceHelper.getFormattedString(R.string.look_topic_more_reply,
                            item.descendantCommentsCount - 5)
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Has no bind step; onBindItemViewHolder attaches its click handler.
     */
    class HotMoreViewHolder(view: View) : ViewHolder(view)

    class TitleViewHolder(view: View) : ViewHolder(view) {

        /**
         * The count shows as "(12)" for 12 comments and is hidden when the count is 0 or less.
         */
        fun bind(item: ModuleBase?) {
            if (item is CommentTitle) {
                itemView.findViewById<TextView>(tvCommentTitle).text = item.title
                itemView.findViewById<TextView>(tvCommentCountInTitle).apply {
                    text = "(" + item.commentCount + ")"
                    setGoneIf { item.commentCount <= 0 }
                }
            }
        }

    }

}
