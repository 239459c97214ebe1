/*
 * Shows a banner carousel as the header row of an article list, and the header is there only while
 * at least one banner is held. filterDuplicates swaps in a new banner list and refreshes either
 * just the header or the whole list. The header's view holder hands the banners' logos to a Banner
 * widget, loads them with FrescoImageLoader and starts it. A tap on a slide logs a banner_click
 * event with that banner's id and opens its url.
 */
package com.zenmeza.beautytouch.ui.article

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.BannerBean
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.youth.banner.Banner

class ArticleBannerAdapter(type: Int, showFooter: Boolean = true, comeFrom: String) : ArticleAdapter(showFooter, comeFrom) {
    /**
     * Null and empty both mean no header, which is what showHeader tests.
     */
    private var banners: List<BannerBean>? = null

    override fun showHeader(): Boolean = !banners.isNullOrEmpty()

    fun filterDuplicates(list: List<BannerBean>) {
        val hadHeader = showHeader()
        banners = list
        // A header that comes or goes moves every row down or up, so then all rows are bound again.
        if (hadHeader == showHeader()) refreshHeader() else notifyDataSetChanged()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_article_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is BannerViewHolder) {
            holder.bind(banners)
        }
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bind sets the loader and listener again and restarts the banner; with a null list
         * the images are left as they were but the banner is still started.
         */
        fun bind(list: List<BannerBean>?) {
            itemView.findViewById<Banner>(R.id.banner).apply {
                setIndicatorGravity(7)
                setImageLoader(FrescoImageLoader())
                setOnBannerListener {
                    // getOrNull drops a tap whose index lies outside the bound list, and the
                    // captured list is the one from the latest bind.
                    list?.getOrNull(it)?.let {
                        AnalyticsUtils.trackEvent(itemView.context, AnalyticsEvent.banner_click, "id" to it.id)
                        BrowserUtils.openUrl(itemView.context, it.url)
                    }
                }
                if (list != null) {
                    itemView.findViewById<Banner>(R.id.banner).setImages(list.map { it.logo })
                }
            }.also {
                itemView.findViewById<Banner>(R.id.banner).start()
            }
        }
    }
}
