/*
 * Pages through replies, showing each one's time label, reply content and the topic it answers in
 * item_other_reply. Every row uses view type 0 and the same holder. A click on a row passes the
 * topic's text and the topic post to the listener set through setOnReplyClickListener and read
 * back through getRecyclerView.
 */
package com.zenmeza.beautytouch.ui.forum

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import kotlinx.android.synthetic.main.item_other_reply.view.*

class ReplyAdapter(private val postId: String?, pageSize: Int): PagedAdapter<ForumPost>(pageSize, { it.text }) {
    // Null until set. While it is null, row clicks do nothing.
    private var onReplyClickListener: ((String, ForumPost) -> Unit)? = null

    override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    fun setOnReplyClickListener(onReplyClickListener: ((String, ForumPost) -> Unit)?) {
        this.onReplyClickListener = onReplyClickListener
    }

    fun getRecyclerView(): ((String, ForumPost) -> Unit)? {
        return onReplyClickListener
    }

    // viewType is not used, because there is only one layout.
    protected fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): ReplyViewHolder {
        return ReplyViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_other_reply,
                viewGroup,
                false
            )
        )
    }
    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, t: ForumPost?, position: Int) {
        (viewHolder as? ReplyViewHolder)?.let {
            it.bind(t)

            // The listener is set again on each bind, so a reused row always reports the item it
            // currently shows.
            it.itemView.setOnThrottledClickListener {
                // Both the topic and its text must be non-null, or the click does nothing. The
                // string passed is the topic's text, not the reply's content.
                t?.post?.text?.let { content ->
                    t.post?.let { post -> getRecyclerView()?.invoke(content, post) }
                }
            }
        }
    }

    class ReplyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * A null item clears the time and reply text, and the time label is not shown because
         * isShowCreateTime falls back to false.
         */
        fun bind(item: ForumPost?) {
            itemView.tvTime.text = item?.formatCreatedAt
            itemView.tvTime.setVisibleIf {item?.isShowCreateTime ?: false}
            itemView.tvReply.text = item?.content
            val topic = item?.post
            // The topic is passed even when null, so bindTopicText receives the null case too.
            bindTopicText(topic, itemView.tvContent, true)

        }
    }
}
