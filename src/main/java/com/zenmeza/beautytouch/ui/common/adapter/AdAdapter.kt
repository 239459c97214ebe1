/*
 * Mixes native ads into the paged list at fixed positions. The callback given to the ad manager in
 * loadAds fills nativeAds with up to 200 ads keyed by adapter position, then installs the provider
 * wrapper. setExtraItemProvider wraps the caller's provider so its item wins, and an ad fills a
 * position only when the caller returns null. Ad items map to the ad layout, whose holder fills
 * the views from the NativeAd.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.AdChoicesView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.ad.FBAdManager
import com.zenmeza.framework.utils.LogUtils

open class AdAdapter<T>(clazz: Class<T>) : LoadMoreAdapter2<T>(20, clazz) {
    companion object {
        private const val TAG = "FBAdAdapter_TAG"
    }

    /**
     * Null until loadAds runs, so every call made through it before then is skipped.
     */
    private var adManager: FBAdManager? = null

    private var extraItemProvider: ExtraItemProvider? = null

    private val adInterval = 10

    private var nativeAds: MutableMap<Int, NativeAd> = linkedMapOf()

    override fun onPageLoaded() {
        adManager?.reloadIfError()
    }

    fun loadAds(context: Context) {
        adManager = FBAdManager(context, {
            for (i in 1..200) {
                // i from 1 to 200 gives positions 10, 20 … 2000; a null ad leaves its position
                // empty and is only logged.
                val pos = i * adInterval
                adManager?.getNativeAd()?.run {
                    nativeAds[pos] = this
                } ?: kotlin.run {
                    LogUtils.log(TAG, "ad $pos == null")
                }
            }
            // Installs the wrapper, so ads show even when no caller ever set a provider; a
            // provider the caller set earlier is kept.
            setExtraItemProvider(extraItemProvider ?: object : ExtraItemProvider {
                override fun getExtraItem(position: Int): Any? {
                    return null
                }
            })
        })
    }


    /**
     * Final, so subclasses cannot replace the wrapping; extraItemProvider stores the unwrapped
     * provider, which lets loadAds pass it back in without wrapping twice.
     */
    final override fun setExtraItemProvider(provider: ExtraItemProvider) {
        extraItemProvider = provider
        super.setExtraItemProvider(object : ExtraItemProvider {
            override fun getExtraItem(adapterPosition: Int): Any? {
                var result = provider.getExtraItem(adapterPosition)
                // Example: the caller returns null at position 20 and an ad is stored for 20, so
                // the ad is returned.
                if (result == null) {
                    result = nativeAds[adapterPosition]
                }
                if (result != null) {
                    LogUtils.log(TAG, "extra item $adapterPosition : ${result.javaClass}")
                }
                return result
            }
        })
    }

    /**
     * Walks getItems() and, if asked, redraws the whole list once afterwards.
     */
    fun foreEachDataItem(notifyDataChange: Boolean = false, block: (Any?) -> Unit) {
        getItems().forEach {
            block(it)
        }
        if (notifyDataChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Any item other than a NativeAd throws, so adapters with other item types must override this.
     */
    override fun getLayoutType(item: Any?): Int = when(item){
        is NativeAd -> R.layout.item_ad_layout
        else -> throw IllegalStateException("item ${item?.javaClass} not handle")
    }

    /**
     * The view type is the layout id returned by getLayoutType.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.item_ad_layout -> NativeAdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ad_layout, parent, false))
        else -> throw IllegalStateException("view type $viewType not handle")
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?, position: Int) {
        if (holder is NativeAdViewHolder) {
            adManager?.getNativeAd()
            if (item is NativeAd) {
                holder.bindNativeAd(item)
            }
        }
    }

    private class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindNativeAd(nativeAd: NativeAd) {
            itemView.findViewById<TextView>(R.id.native_ad_title).text = nativeAd.adTitle
            itemView.findViewById<TextView>(R.id.native_ad_body).text = nativeAd.adBody
            // Holders are recycled, so the old AdChoicesView is cleared before adding a new one;
            // otherwise they would pile up.
            itemView.findViewById<FrameLayout>(R.id.native_ad_choices_container).removeAllViews()
            itemView.findViewById<FrameLayout>(R.id.native_ad_choices_container).addView(AdChoicesView(itemView.context, nativeAd, true))
            itemView.findViewById<TextView>(R.id.native_ad_social_context).text = nativeAd.adSocialContext
            itemView.findViewById<MediaView>(R.id.native_ad_media).setNativeAd(nativeAd)
            itemView.findViewById<TextView>(R.id.native_ad_call_to_action).text = nativeAd.adCallToAction

            NativeAd.downloadAndDisplayImage(nativeAd.adIcon, itemView.findViewById<ImageView>(R.id.native_ad_icon))

            // Registers the whole item view with the ad so the ad SDK handles its taps.
            nativeAd.registerViewForInteraction(itemView)
        }
    }
}
