/*
 * Shows a horizontal list of user cards followed by one extra "more" card at the end. Positions
 * below the list size bind a UserStats and open that user's profile on click. The final position
 * binds null, logs a more_kol analytics event tagged with from, and then opens the KOL follow
 * list. KolViewHolder gives the first and last cards a wider outer padding, so bind needs
 * itemCount to find the last position.
 */
package com.zenmeza.beautytouch.ui.kol

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment
import com.zenmeza.beautytouch.ui.user.FollowListFragment
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.loadThumbnail
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.widget.FollowView
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.ChannelUtils
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.dipToPixels
import kotlinx.android.synthetic.main.item_kol_layout.view.*

class KolAdapter(val from: String, private val kolUsers: List<UserStats>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 inflates the user card and any other value inflates the more card; with a
        // null root, the parent's layout params are not applied at inflation.
        val view = if (viewType == 1) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_kol_layout, null)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_more_kol_layout, null)
        }
        return KolViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 users, positions 0–2 return 1 and position 3 returns 2.
        return if (position < kolUsers.size) {
            1
        } else {
            2
        }
    }

    // The extra slot holds the trailing more card, so an empty list still yields a count of 1
    // showing only that card.
    override fun getItemCount(): Int = kolUsers.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is KolViewHolder) {
            if (getItemViewType(position) == 1) {
                holder.bind(kolUsers[position], position, itemCount)
                holder.itemView.setOnThrottledClickListener {
                    // The listener reads kolUsers[position] for the position captured at bind
                    // time, and a user with a null id opens nothing.
                    val userId = kolUsers[position].id
                    if (userId != null) {
                        UiUtils.startFragment(holder.itemView.context, OtherUserFragment.newInstance(userId, kolUsers[position]))
                    }
                }
            } else {
                // Passing null only applies padding, so the more layout keeps its own static
                // content.
                holder.bind(null, position, itemCount)
                holder.itemView.setOnThrottledClickListener {
                    AnalyticsUtils.logEvent(holder.itemView.context, AnalyticsEvent.more_kol, "type" to from)

                    UiUtils.startFragment(holder.itemView.context, FollowListFragment.newInstance(isKol = true))
                }
            }
        }
    }

    class KolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(user: UserStats?, position: Int, count: Int) {
            // Every card starts with 2dp on both sides, which the checks below may widen.
            var paddingL = dipToPixels(itemView.context, 2f).toInt()
            var paddingR = dipToPixels(itemView.context, 2f).toInt()
            // Example: with count 4, position 0 gets 15dp on one side, position 3 gets 15dp on the
            // opposite side, and positions 1–2 keep 2dp; the channel check mirrors which side each
            // gets.
            if (position == 0) {
                // first
                if (ChannelUtils.isNotTargetChannel(AppContext.getApplication())) {
                    paddingL = dipToPixels(itemView.context, 15f).toInt()
                } else {
                    paddingR = dipToPixels(itemView.context, 15f).toInt()
                }
            } else if (count - 1 == position) {
                // last
                if (ChannelUtils.isNotTargetChannel(AppContext.getApplication())) {
                    paddingR = dipToPixels(itemView.context, 15f).toInt()
                } else {
                    paddingL = dipToPixels(itemView.context, 15f).toInt()
                }
            }
            // Padding is set on every bind, so a recycled view does not keep the padding of its
            // previous position.
            itemView.setPadding(paddingL, 0, paddingR, 0)

            if (user != null) {
                // The default avatar is shown only when avatar is null; otherwise the thumbnail is
                // loaded below.
                if (user.avatar == null) {
                    itemView.ivKolAvatar.setActualImageResource(R.drawable.default_avatar)
                }

                user.avatar?.let {
                    itemView.ivKolAvatar.loadThumbnail(it)
                }

                itemView.tvKolName.text = user.name
                itemView.tvKolAchievement.text = ResourceHelper.getFormattedString(R.string.kol_user_achievement, user.fansCount, user.postsCount)
                itemView.followView.initData(user)
            }
        }
    }
}
