/*
 * Extends ForumAdapter with a tag-specific header that shows by default, while the footer is off.
 * setHeaderData stores the tag detail and notifies the adapter, and each header bind then passes
 * the stored data to the tag header view. Post rows, layouts and key selection are inherited
 * unchanged.
 */
package com.zenmeza.beautytouch.ui.forum

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumTagDetailData
import kotlinx.android.synthetic.main.item_forum_tag_head_layout.view.*

class ForumTagAdapter(
    private val enableHeader: Boolean = true,
    private val enableFooter: Boolean = false,
    startPage: Int
) : ForumAdapter(enableHeader, enableFooter) {

    // Stays null until setHeaderData is called, and the header is bound with null until then.
    private var headerData: ForumTagDetailData? = null

    fun setHeaderData(data: ForumTagDetailData?) {
        headerData = data
        // A full data-set change makes the header rebind and pick up the new data.
        notifyDataSetChanged()
    }

    override fun showHeader(): Boolean = enableHeader

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        return TagHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_forum_tag_head_layout,
                parent,
                false
            )
        )
    }

    // Only a TagHeaderViewHolder receives the data; any other holder is left unbound.
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as? TagHeaderViewHolder)?.bind(headerData)
    }

    class TagHeaderViewHolder(view: View) : HeaderViewHolder(view) {
        fun bind(data: ForumTagDetailData?) {
            // Null-checked calls make a missing header view skip the update.
            itemView?.forumTagHeaderView?.setData(data)
        }
    }
}
