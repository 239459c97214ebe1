/*
 * Shows a paged list of Comment replies as rows inflated from item_reply_msg_layout, all with the
 * same view type. PagedAdapter creates rows through onCreateItemViewHolder, which inflates them in
 * createReplyViewHolder. It then binds each row in onBindItemViewHolder, which passes the Comment
 * to ViewHolder.bind and connects a throttled tap to itemClickListener. bind fills in the avatar,
 * name, relative time and body, and picks the quoted line under the body from commentKind. Deleted
 * content is replaced by placeholder text, and a deleted quote is shown struck through.
 */
package com.zenmeza.beautytouch.ui.user

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.getFormattedString
import com.zenmeza.beautytouch.utils.getString2
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.toRelativeTime
import kotlinx.android.synthetic.main.item_reply_msg_layout.view.*

class ReplyMessageAdapter(pageSize: Int = 20) : PagedAdapter<Comment>(pageSize, null) {
    // Read when a tap happens, not when the row is bound, so a listener set later still reaches
    // rows that are already bound. While it is null, taps do nothing.
    var itemClickListener: ((bean: Comment, position: Int) -> Unit)? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createReplyViewHolder(parent, viewType)
    }

    // Inflates with attachToRoot false so that RecyclerView can add the row to the parent itself.
    protected fun createReplyViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reply_msg_layout, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Comment?, position: Int) {
        // Null items and holders of any other type return before anything is bound, so such a row
        // keeps whatever it showed before.
        if (item == null || holder !is ViewHolder) return

        holder.bind(item, position)
        // The listener is replaced on every bind, so a recycled row reports its current item. The
        // position is the one captured at bind time.
        holder.itemView.setOnThrottledClickListener {
            itemClickListener?.invoke(item, position)
        }
    }

    // Every row uses view type 0.
    override fun getItemType(position: Int): Int {
        return 0
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(bean: Comment, position: Int) {
            itemView.ivHeaderAvatar.loadImageInDp(bean.user?.avatar, 30)
            itemView.tvCommentName.text = bean.user?.name
            itemView.tvCommentTime.text = bean.createdAt?.toRelativeTime()

            // A deleted comment shows a placeholder on a grey background with 8dp horizontal and
            // 2dp vertical padding. The else branch resets the background and padding to zero so
            // that a recycled row drops that styling.
            if (bean.isDeleted) {
                itemView.tvComment.setText(R.string.comment_is_deleted)
                itemView.tvComment.setBackgroundResource(R.color.color_f5)
                itemView.tvComment.setPadding(itemView.context.dpToPx(8F).toInt(),
                        itemView.context.dpToPx(2F).toInt(),
                        itemView.context.dpToPx(8F).toInt(),
                        itemView.context.dpToPx(2F).toInt())
            } else {
                itemView.tvComment.text = bean.content
                itemView.tvComment.setBackgroundResource(R.color.transparent)
                itemView.tvComment.setPadding(itemView.context.dpToPx(0F).toInt(),
                        itemView.context.dpToPx(0F).toInt(),
                        itemView.context.dpToPx(0F).toInt(),
                        itemView.context.dpToPx(0F).toInt())
            }

            // The new-message dot is hidden once the comment has been read.
            itemView.ivNewMsgTip.setGoneIf { bean.isReaded }

            // Only "post" and the three kinds listed below touch tvReply. For any other kind,
            // tvReply keeps the visibility and text left by an earlier bind.
            when (bean.commentKind) {
                "post" -> {
                    // A root comment on a post quotes the post itself, while a reply quotes its
                    // parent comment.
                    if (bean.isRootComment) {
                        if (bean.post != null) {
                            itemView.tvReply.visibility = View.VISIBLE
                            if (bean.post!!.isDeleted) {
                                val topicMsg = getString2(R.string.topic_is_deleted)
                                val replyTopic = getFormattedString(R.string.topic_relate_me, topicMsg)
                                // topic_relate_me is formatted around the deleted placeholder, and
                                // the strikethrough runs from where that placeholder starts to the
                                // end of the text.
                                itemView.tvReply.setStrikethroughText(topicMsg, replyTopic)
                            } else {
                                // If the post has no content, tvReply is made visible but keeps
                                // whatever text it already had.
                                bean.post!!.content?.let {
                                    itemView.tvReply.text = getFormattedString(R.string.topic_relate_me, it)
                                }
                            }
                        } else {
                            itemView.tvReply.visibility = View.GONE
                        }
                    } else {
                        if (bean.parent != null) {
                            itemView.tvReply.visibility = View.VISIBLE
                            if (bean.parent!!.isDeleted) {
                                val replyMsg = getString2(R.string.comment_is_deleted)
                                val replyReply = getFormattedString(R.string.my_comment, replyMsg)
                                itemView.tvReply.setStrikethroughText(replyMsg, replyReply)
                            } else {
                                bean.parent!!.content?.let {
                                    itemView.tvReply.text = getFormattedString(R.string.my_comment, it)
                                }
                            }
                        } else {
                            itemView.tvReply.visibility = View.GONE
                        }
                    }
                }
                "investigation", "video", "article_pgc" -> {
                    // These kinds always quote the parent comment, whatever the value of
                    // isRootComment.
                    if (bean.parent != null) {
                        itemView.tvReply.visibility = View.VISIBLE
                        if (bean.parent!!.isDeleted) {
                            val replyMsg = getString2(R.string.comment_is_deleted)
                            val replyReply = getFormattedString(R.string.my_comment, replyMsg)
                            itemView.tvReply.setStrikethroughText(replyMsg, replyReply)
                        } else {
                            bean.parent!!.content?.let {
                                itemView.tvReply.text = getFormattedString(R.string.my_comment, it)
                            }
                        }
                    } else {
                        itemView.tvReply.visibility = View.GONE
                    }
                }
            }
        }

        // Shows newString with everything from the first occurrence of oldString to the end struck through
        private fun TextView.setStrikethroughText(oldString: String, newString: String) {
            val spannableString = SpannableString(newString)
            // Depends on oldString appearing inside newString. Otherwise indexOf returns -1, and
            // setSpan does not accept a negative start.
            spannableString.setSpan(StrikethroughSpan(), newString.indexOf(oldString),
                    newString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannableString
        }
    }

}
