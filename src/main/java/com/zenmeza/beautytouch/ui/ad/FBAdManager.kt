/*
 * Wraps a Facebook NativeAdsManager. Construction starts loading up to 10 native ads with all
 * media cached. The listener callbacks track a load status and notify onAdLoaded. getNativeAd
 * hands out the next ad from the manager, and reloadIfError retries only after a failed load.
 */
package com.zenmeza.beautytouch.ui.ad

import android.content.Context
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdsManager
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.framework.utils.LogUtils

class FBAdManager(
    context: Context,
    private val onAdLoaded: () -> Unit
) : NativeAdsManager.Listener {
    companion object {}

    private val nativeAdLoader: NativeAdsManager
    private val nativeAds = hashMapOf<Int, NativeAd>()

    private var cachedPosition : Int = -1

    private enum class LoadStatus {
        Loaded, Error, Loading
    }

    private var loadStatus: LoadStatus

    fun getNativeAd(): NativeAd? = nativeAdLoader.nextNativeAd()

    fun reloadIfError() {
        if (loadStatus == LoadStatus.Error) {
            // A load that is in flight or has succeeded is never requested again.
            nativeAdLoader.loadAds(NativeAd.MediaCacheFlag.ALL)
            loadStatus = LoadStatus.Loading
        }
    }

    init {
        nativeAdLoader = NativeAdsManager(context, ResourceHelper.getString(R.string.fb_ad_id), 10).apply {
            setListener(this@FBAdManager)
            loadAds(NativeAd.MediaCacheFlag.ALL)
        }
        loadStatus = LoadStatus.Loading
    }

    override fun onAdsLoaded() {
        LogUtils.d("FBAdManager_TAG", "Facebook Ad Loaded: count = ${nativeAdLoader.uniqueNativeAdCount}")
        // The status is still Loading while the callback runs, so a reloadIfError call made from
        // inside it does nothing.
        onAdLoaded()
        loadStatus = LoadStatus.Loaded
    }

    override fun onAdError(adError: AdError?) {
        LogUtils.d("FBAdManager_TAG", "Facebook Ad Loaded Error: code = ${adError?.errorCode}, message = ${adError?.errorMessage}")
        // Error is the only state that lets reloadIfError start a new load.
        loadStatus = LoadStatus.Error
    }
}
