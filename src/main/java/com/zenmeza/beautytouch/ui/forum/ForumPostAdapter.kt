/*
 * Shows one forum post as the header above the comment list handled by CommentAdapter. Callers set
 * post and forumBoard. The header is reported only while post is non-null, and binding passes both
 * into the forumItemView of list_item_forum in detail mode.
 */
package com.zenmeza.beautytouch.ui.forum

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.common.CommentAdapter
import com.zenmeza.common.data.model.UserStats
import kotlinx.android.synthetic.main.list_item_forum.view.*

class ForumPostAdapter(pageSize: Int, recycledViewPool: RecyclerView.RecycledViewPool): CommentAdapter(recycledViewPool, pageSize) {
    // Both fields are read only when the header binds, so they must be set before that.
    var post: ForumPost? = null
    var forumBoard: UserStats? = null
    override fun onCreateHeaderViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return ForumPostViewHolder(LayoutInflater.from(group.context).inflate(
            R.layout.list_item_forum, group, false))
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is ForumPostViewHolder) {
            post?.let { holder.bind(it, true, forumBoard) }
        }
    }

    override fun showHeader(): Boolean {
        return post != null
    }

    class ForumPostViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: ForumPost, isDetail: Boolean, user: UserStats?) {
            // initView runs on every bind, before setPost, so the view is set up again before the
            // post is applied.
            itemView.forumItemView.initView(true, true)
            itemView.forumItemView.setPost(item, isDetail, user)
        }
    }
}
