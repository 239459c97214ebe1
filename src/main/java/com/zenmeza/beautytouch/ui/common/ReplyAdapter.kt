/*
 * Shows a paged list of reply comments, optionally headed by the comment being replied to. Setting
 * reply redraws the list and decides whether the header is shown. The header reuses
 * CommentAdapter's comment holder with its reply button hidden, and each reply row is bound by
 * ReplyViewHolder. A tap on a reply row passes parentId and that reply to onReplyItemClick.
 * Indented mode gives rows card backgrounds and side margins.
 */
package com.zenmeza.beautytouch.ui.common

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.ui.forum.buildCommentAuthorText
import com.zenmeza.beautytouch.ui.navigator.Navigator
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast

/**
 * Items are keyed by their id for paging, and the same callback handles both header and row taps.
 */
class ReplyAdapter(
        val parentId: String?,
        pageSize: Int,
        private val indented: Boolean,
        private val onReplyItemClick: (String, Comment) -> Unit) :
        PagedAdapter<Comment>(pageSize, { it.id }) {

    // The whole list is refreshed because the header's presence depends on this value.
    var reply: Comment? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun showHeader(): Boolean = reply != null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createReplyHolder(parent, viewType)

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            CommentAdapter.CommentViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_comment_view, parent, false))

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder !is CommentAdapter.CommentViewHolder) return

        val tvCommentBtnReply = holder.itemView
                .findViewById<TextView>(R.id.tvCommentBtnReply)
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the header lines
        // up with regular comment rows.
        tvCommentBtnReply.visibility = View.INVISIBLE
        reply?.let {
            holder.bindComment(null, it, false, onReplyItemClick)
        }
    }

    override fun getItemType(position: Int): Int = R.layout.item_reply_view

    protected open fun createReplyHolder(parent: ViewGroup, viewType: Int) =
            ReplyViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_reply_view, parent, false)
            )

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Comment?, position: Int) {
        if (holder !is ReplyViewHolder) return

        // For a null item, the bind and click listener are skipped, so a recycled holder keeps its
        // earlier text and listener, but the background and margins below are still set.
        if (item != null) {
            holder.bind(item)
            holder.itemView.setOnThrottledClickListener({
                // When parentId is null, row taps do nothing.
                if (parentId != null) {
                    onReplyItemClick.invoke(parentId, item)
                }
            })
        }

        if (indented) {
            // With a header present, position 1 gets the top background and position dataCount
            // gets the bottom one. With a single reply, position 1 matches the first branch, so it
            // gets the top background.
            when (position) {
                1 -> holder.itemView.setBackgroundResource(R.drawable.bg_replay_top)
                dataCount -> holder.itemView.setBackgroundResource(R.drawable.bg_replay_bottom)
                else -> holder.itemView.setBackgroundResource(R.color.color_f8)
            }
            val params = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                val context = holder.itemView.context
                // marginStart and marginEnd exist from API 17 on, so older versions fall back to
                // left and right margins with the same 58dp and 16dp values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.marginStart = context.dpToPx(58f).toInt()
                    params.marginEnd = context.dpToPx(16f).toInt()
                } else {
                    params.leftMargin = context.dpToPx(58f).toInt()
                    params.rightMargin = context.dpToPx(16f).toInt()
                }
            }
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent)
        }
    }


    class ReplyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Comment) {
            val user = item.user

            // Without a user, the avatar and name views are not updated and get no click
            // listeners.
            if (user != null) {
                val ivReplyAvatar = itemView.findViewById<SimpleDraweeView>(R.id.ivReplyAvatar)
                ivReplyAvatar.loadImageInDp(user.avatar, 28)

                val tvReplayUserName = itemView.findViewById<TextView>(R.id.tvReplayUserName)
                tvReplayUserName.text = user.name

                val onUserClick = {
                    itemView.context.apply {
                        // Anonymous authors show a toast instead of opening a profile.
                        if (!item.isAnonymous) {
                            Navigator.openUserProfile(this, user)
                        } else {
                            showToast(R.string.click_anonymous_user)
                        }
                    }
                    Unit
                }
                ivReplyAvatar.setOnThrottledClickListener({ onUserClick() })
                tvReplayUserName.setOnThrottledClickListener({ onUserClick() })
            }
            val tvReplayContent = itemView.findViewById<TextView>(R.id.tvReplayContent)
            // Falls back to the raw content when no author text is built.
            tvReplayContent.text = item.buildCommentAuthorText() ?: item.content
        }
    }
}
