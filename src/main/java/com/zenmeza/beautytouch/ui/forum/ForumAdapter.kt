/*
 * Shows ForumPost items in a RecyclerView by extending KolAdapter with a forum post layout and an
 * optional header. getLayoutType maps each post to list_item_forum. onCreateItemViewHolder builds
 * that row through createItemHolder. onBindItemViewHolder gives each post and the footer flag to
 * its holder, then lets the base class bind as well. Whether the header shows comes from the
 * constructor flag, and the header holder refreshes its view on every header bind.
 */
package com.zenmeza.beautytouch.ui.forum

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.common.adapter.KolAdapter
import com.zenmeza.common.data.model.UserStats
import kotlinx.android.synthetic.main.item_forum_head_layout.view.*
import kotlinx.android.synthetic.main.list_item_forum.view.*

open class ForumAdapter(
    private val hasHeader: Boolean = false,
    private val hasFooter: Boolean = true
) : KolAdapter<ForumPost>("forum", ForumPost::class.java) {

    init {
        // The key for each item is the post's text; anything that is not a ForumPost gets a null
        // key.
        setKeySelector { (it as? ForumPost)?.text }
    }

    override fun getLayoutType(data: Any?): Int {
        return when (data) {
            is ForumPost -> R.layout.list_item_forum
            else -> super.getLayoutType(data)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, layoutType: Int): RecyclerView.ViewHolder {
        return when (layoutType) {
            // Post rows built here always show the club name, and the crown mark stays at its
            // default of off.
            R.layout.list_item_forum -> createItemHolder(true, parent)
            else -> super.onCreateItemViewHolder(parent, layoutType)
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?, position: Int) {
        when {
            // The footer flag becomes the "show bottom" argument, and userStats is left null.
            holder is ItemViewHolder && data is ForumPost -> holder.bind(data, hasFooter)
            else -> { /* Do nothing. */ }
        }

        // Base binding runs after the post is bound, for every holder and data type.
        super.onBindItemViewHolder(holder, data, position)
    }

    override fun showHeader(): Boolean = hasHeader

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_forum_head_layout,
                parent,
                false
            )
        )
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is HeaderViewHolder) holder.refresh()
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: ForumPost, isShowBottom: Boolean, userStats: UserStats? = null) {
            itemView.forumItemView.setPost(item, isShowBottom, userStats)
        }
    }

    open class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun refresh() {
            // Null-checked calls mean a missing header view makes refresh do nothing.
            itemView?.forumHeader?.refresh()
        }
    }
}

internal fun createItemHolder(
    showClubName: Boolean,
    parent: ViewGroup,
    showSubtitleCrownMark: Boolean = false
): ForumAdapter.ItemViewHolder {
    // attachToRoot is false because the RecyclerView adds the row view itself.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_forum, parent, false)
    // The club-name and crown settings are applied once here, when the row is created, not on each
    // bind.
    view.forumItemView.initView(showClubName, showSubtitleCrownMark)
    return ForumAdapter.ItemViewHolder(view)
}
