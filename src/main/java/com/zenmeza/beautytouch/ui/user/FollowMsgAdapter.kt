/*
 * Shows follow notifications as rows in a paged RecyclerView list. onCreateItemViewHolder inflates
 * one row layout into a FollowMsgViewHolder. onBindItemViewHolder fills that row from a
 * FollowMsgBean and attaches a throttled click that passes the bean and its position to
 * itemClickListener. getItemType reports type 0 for every position, so all rows share one layout.
 */
package com.zenmeza.beautytouch.ui.user

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.FollowMsgBean
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.DateFormatter
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener

class FollowMsgAdapter(pageSize: Int = 20) : PagedAdapter<FollowMsgBean>(pageSize, null) {

    /**
     * Assigned by the owner. While it is null, taps do nothing. It receives the bound bean and the
     * position given to onBindItemViewHolder.
     */
    var itemClickListener: ((FollowMsgBean, Int) -> Unit)? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFollowViewHolder(parent, viewType)
    }

    protected fun createFollowViewHolder(parent: ViewGroup, viewType: Int): FollowMsgViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_follow_msg, parent, false)
        return FollowMsgViewHolder(v)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: FollowMsgBean?, position: Int) {
        if (holder is FollowMsgViewHolder) {
            holder.bind(data)

            // The listener is set again on every bind, so a recycled row reports the bean it now
            // shows. A null bean turns the tap into a no-op.
            holder.itemView?.setOnThrottledClickListener {
                data?.let { itemClickListener?.invoke(it, position) }
            }
        }
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    class FollowMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(data: FollowMsgBean?) {
            // bind changes nothing when the data or its user is null. A null avatar skips only the
            // image, and name and time are still set.
            data?.user?.let { user ->
                user.avatar?.let { avatar ->
                    val avatarImg = itemView.findViewById<SimpleDraweeView>(R.id.ivAvatar)
                    // The avatar is requested at 32 dp through the loadImageInDp extension.
                    avatarImg.loadImageInDp(avatar, 32)
                }

                itemView.findViewById<TextView>(R.id.tvName).text = user.name

                // followTime is turned into relative text by DateFormatter before it is shown.
                val time = DateFormatter.getRelativeTime(data.followTime)
                itemView.findViewById<TextView>(R.id.tvFollowTime).text = time
            }
        }
    }
}
