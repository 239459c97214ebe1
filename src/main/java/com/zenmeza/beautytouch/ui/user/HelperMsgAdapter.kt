/*
 * Binds helper messages into list rows. Each row shows the sender avatar, a time label, HTML
 * content with clickable links and an optional redirect link. The adapter passes the view holder
 * the bound item, its position, the loaded data count and a list of all loaded items. The holder
 * uses the previous item in that list to decide whether the time label appears. Taps on a redirect
 * link are reported through the callback set by setItemClickCallback.
 */
package com.zenmeza.beautytouch.ui.user

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.HelperMsgBean
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.DateFormatter
import com.zenmeza.beautytouch.utils.getString2
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import kotlinx.android.synthetic.main.item_helper_msg_layout.view.*

class HelperMsgAdapter(pageSize: Int = 20) : PagedAdapter<HelperMsgBean>(pageSize, null) {
    // Receives the redirect URL of the tapped row; while it is null, taps on redirect links do
    // nothing.
    private var itemClickCallback: ((String) -> Unit)? = null

    override protected fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): HelperMsgViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_helper_msg_layout, parent, false)
        return HelperMsgViewHolder(itemView)
    }

    fun setItemClickCallback(itemClickCallback: ((String) -> Unit)?) {
        this.itemClickCallback = itemClickCallback
    }

    // Every row uses the same layout, so a single view type is returned for all positions.
    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: HelperMsgBean?, position: Int) {
        if (data != null && holder is HelperMsgViewHolder) {
            // Positions without loaded data are left unbound. The loaded items are gathered into a
            // list here so the holder can look up the message before this one for the time-label
            // check.
            holder.bind(data, position, getDataCount(), (0 until getDataCount()).mapNotNull { getItem(it) }, itemClickCallback)
        }
    }

    class HelperMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: HelperMsgBean, position: Int, dataCount: Int, list: List<HelperMsgBean>, callback: ((String) -> Unit)?) {
            bean.user?.run {
                avatar?.run {
                    val ivAdminAvatar = itemView.ivHeaderAvatar
                    ivAdminAvatar.loadImageInDp(this, 40)
                }
            }

            // msg date
            val tvTimeLabel = itemView.tvTimeLabel.apply {
                // Visibility is first set from the gap to the previous message; a missing or
                // unparseable date below still hides the label.
                this.setVisibleIf { shouldShowTime(bean, position, dataCount, list) }
            }
            val utcDate = bean.createdAt?.let { DateFormatter.parseUtcDate(it) }
            if (utcDate != null) {
                val formatTime = com.zenmeza.framework.utils.DateFormatter.format(getString2(R.string.hayaa_helper_msg_create_at), utcDate.time)
                tvTimeLabel.setText(formatTime)
            } else {
                tvTimeLabel.setVisibility(View.GONE)
            }

            // msg content
            val tvComment = itemView.tvComment
            tvComment.setText(bean.content)
            // Content is rendered as HTML, and the link movement method makes links inside it
            // tappable.
            tvComment.setText(Html.fromHtml(bean.content))
            tvComment.setMovementMethod(LinkMovementMethod.getInstance())

            // redirect link
            if (!TextUtils.isEmpty(bean.redirectUrl) && !TextUtils.isEmpty(bean.redirectUrlText)) {
                itemView.line.setVisibility(View.VISIBLE)
                val tvRedirect = itemView.tvRedirect
                tvRedirect.setVisibility(View.VISIBLE)
                tvRedirect.setText(bean.redirectUrlText)
                tvRedirect.setOnThrottledClickListener {
                    bean.redirectUrl?.run { callback?.invoke(this) }
                }
            } else {
                itemView.line.setVisibility(View.GONE)
                itemView.tvRedirect.setVisibility(View.GONE)
            }
        }

        /**
         * The label shows for the first row, for positions past the loaded count, and when the
         * previous message has no date; a row without its own date hides it. Otherwise the two
         * dates are compared. Previous 10:00:00 and current 10:00:45 differ by 45000 ms, so the
         * label is hidden; 10:01:30 differs by 90000 ms, so it shows.
         */
        private fun shouldShowTime(bean: HelperMsgBean, position: Int, dataCount: Int, list: List<HelperMsgBean>): Boolean {
            // first item always show time
            if (position <= 0) {
                return true
            }

            // position outside the data count always shows time
            if (position >= dataCount) {
                return true
            }

            // check the prev item time
            val toCompareItem = list[position - 1]
            if (TextUtils.isEmpty(toCompareItem.createdAt)) {
                return true
            }

            // check current time
            if (TextUtils.isEmpty(bean.createdAt)) {
                return false
            }

            // check time duration
            val timeDur = DateFormatter.diffMillis(DateFormatter.parseUtcDate(toCompareItem.createdAt!!), DateFormatter.parseUtcDate(bean.createdAt!!))
            return Math.abs(timeDur) > 60 * 1000  // show time when time differ more than 1 minutes
        }
    }
}
