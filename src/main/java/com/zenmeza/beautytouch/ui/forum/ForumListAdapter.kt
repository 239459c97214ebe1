/*
 * Forum list adapter that builds holders for list_item_forum through createItemHolder with false,
 * and leaves every other view type to ForumAdapter.
 */
package com.zenmeza.beautytouch.ui.forum

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.zenmeza.beautytouch.R

class ForumListAdapter : ForumAdapter(false, true) {
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.list_item_forum -> {
                createItemHolder(false, parent)
            }
            else -> super.onCreateItemViewHolder(parent, viewType)
        }
    }
}
