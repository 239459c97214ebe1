package com.zenmeza.beautytouch.ui.user

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.common.data.model.UserStats
import kotlinx.android.synthetic.main.item_follow_user_layout.view.*

/**
 * Users of a fans, followed or KOL list, 20 to a page, each row with its follow button.
 */
class FollowAdapter(pageSize: Int = 20) : PagedAdapter<UserStats>(pageSize, null) {

    interface OnUserClickListener {
        fun onItemClick(user: UserStats?)
    }

    private var onUserClickListener: OnUserClickListener? = null

    // Passing null removes the listener, and row taps then do nothing.
    fun setOnUserClickListener(listener: OnUserClickListener?) {
        onUserClickListener = listener
    }

    // Every row has the same type.
    override fun getItemType(position: Int): Int = 0

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_follow_user_layout, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: UserStats?, position: Int) {
        // A null item, or a holder of any other type, is left unbound.
        if (item != null && holder is ViewHolder) {
            holder.bind(item)
            // The listener is set again on each bind, so a recycled row reports the user it now
            // shows.
            holder.itemView.setOnThrottledClickListener {
                onUserClickListener?.onItemClick(item)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: UserStats) {
            itemView.ivFollowAvatar.loadImageInDp(user.avatar, 40)
            itemView.tvFollowName.text = user.name
            // The follow button takes its state from the same user as the row.
            itemView.followView.initData(user)
        }
    }
}
