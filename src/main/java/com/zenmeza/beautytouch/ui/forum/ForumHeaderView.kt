/*
 * Builds the forum header, with a pager of post categories and its dot indicators, and a single
 * advertising banner. On creation it inflates its layout, gets its dependencies injected and shows
 * whatever categories and banners are cached. refresh() then asks the network for fresh lists.
 * Each non-null result is stored under the same cache key it was read from and fed through the
 * same rendering method, so cached and fresh data are drawn the same way.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.http.subscribeQuietlyWithErrorCode
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.data.module.BannerBean
import com.zenmeza.beautytouch.utils.DateFormatter
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.LogUtils
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.view_forum_head_layout.view.*

class ForumHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Both fields are filled by the injection call in init and must be set before loadCachedData
    // reads cacheManager.
    @Inject lateinit var api: Api
    @Inject lateinit var cacheManager: CacheManager

    private var classifyAdapter: ForumClassifyPagerAdapter? = null
    private var cellPostKinds: List<CellPostKind>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_forum_head_layout, this)
        // Order matters here: inflation comes first so the synthetic view references resolve, and
        // injection comes before loadCachedData, which uses cacheManager.
        AppContext.appComponent.inject(this)
        loadCachedData()
    }

    fun refresh() {
        // Refreshes the tip view, then starts two independent requests whose results arrive
        // asynchronously and replace the cached content.
        newForumTipView.refresh()
        getCellPostKinds()
        getCellPostBanners()
    }

    private fun loadCachedData() {
        // The key "cell_post_kind" is the one getCellPostKinds writes to, so this reads the last
        // successful response.
        cellPostKinds = cacheManager.getList<CellPostKind>("cell_post_kind", CellPostKind::class.java)
        setForumClassifyData(cellPostKinds)
        setForumAdBanners(cacheManager.getList<BannerBean>("cell_post_banner", BannerBean::class.java))
    }

    private fun setForumClassifyData(list: List<CellPostKind>?) {
        // A null list, such as an empty cache, leaves the pager and indicators as they are.
        if (list == null) return

        // The adapter is created and attached only once; later calls just swap its kinds, which
        // also makes the pager visible the first time.
        if (classifyAdapter == null) {
            classifyAdapter = ForumClassifyPagerAdapter()
            vpForumClassify.visibility = VISIBLE
            vpForumClassify.adapter = classifyAdapter
        }
        classifyAdapter?.updateKinds(list)
        vpForumClassify.setCurrentItem(0, true)

        // Indicators are rebuilt to match the adapter's page count, with the first one selected to
        // match page 0 chosen above.
        indicatorContainer.removeAllViews()
        val count = classifyAdapter!!.count
        for (i in 0 until count) {
            val indicator = ImageView(context)
            indicator.setImageResource(R.drawable.forum_indicator_selector)
            indicator.isSelected = i == 0
            val unselectedWidth = context.dpToPx(8f).toInt()
            val selectedWidth = context.dpToPx(4f).toInt()
            // Each indicator is laid out 8dp wide and 4dp high, with 2dp margins on both sides.
            indicatorContainer.addView(indicator, LinearLayout.LayoutParams(unselectedWidth, selectedWidth).apply {
                rightMargin = context.dpToPx(2f).toInt()
                leftMargin = rightMargin
            })
        }
        // Keeps exactly the indicator at the selected position marked as selected; with three
        // pages, selecting page 2 selects only child 2.
        vpForumClassify.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                for (index in 0 until indicatorContainer.childCount) {
                    indicatorContainer.getChildAt(index).isSelected = index == position
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setForumAdBanners(list: List<BannerBean>?) {
        if (list == null) return

        // Any exception, such as a date that fails to parse, is logged, and both advertising views
        // are hidden.
        try {
            // first banner whose display period contains the current time
            val postBannerBean = list.find {
                val start = it.startTime?.let { time -> DateFormatter.parseUtcDate(time) }
                val end = it.endTime?.let { time -> DateFormatter.parseUtcDate(time) }
                // A banner missing either bound never matches.
                if (start == null || end == null) false
                else {
                    val now = System.currentTimeMillis()
                    // Both bounds are inclusive: a banner whose end time equals the current
                    // millisecond still shows.
                    start.time <= now && now <= end.time
                }
            }

            // When no banner is in its period, the views keep their current visibility and
            // content.
            if (postBannerBean != null) {
                tvAdv.visibility = View.VISIBLE
                ivAdv.visibility = View.VISIBLE

                // Both the text and the image use this handler: it logs the click event, then
                // opens the banner URL only when one is present.
                fun onAdClick() {
                    AnalyticsUtils.logEvent(context, AnalyticsEvent.club_adv_click)
                    postBannerBean.url?.run { BrowserUtils.openUrl(context, this) }
                }
                tvAdv.text = postBannerBean.desc
                postBannerBean.logo?.run { ivAdv.loadImageByWidthRatio(this, widthRatio = 0.8f) }
                tvAdv.setOnThrottledClickListener { onAdClick() }
                ivAdv.setOnThrottledClickListener { onAdClick() }
            }
        } catch (e: Exception) {
            LogUtils.logException(e)
            tvAdv.visibility = View.GONE
            ivAdv.visibility = View.GONE
        }
    }

    private fun getCellPostKinds() {
        // The cast ties the request to the host's lifecycle, so this view must sit in a
        // BaseActivity.
        api.getCellPostKinds(page = 1, per = 30)
                .bindLifecycle(context as BaseActivity)
                .subscribeQuietly ({
                    // A null list leaves both the cache and the display untouched.
                    val list = it.data.data
                    if (list != null) {
                        cellPostKinds = list
                        cacheManager.putList("cell_post_kind", list)
                        setForumClassifyData(list)
                    }
                })
    }

    private fun getCellPostBanners() {
        // Unlike the category request, this one is not bound to a lifecycle, and its error
        // callback does nothing.
        api.cellPostBanners(page = 1, size = 20)
                .subscribeQuietlyWithErrorCode ({
                    val list = it.data.data
                    if (list != null) {
                        cacheManager.putList("cell_post_banner", list)
                        setForumAdBanners(list)
                    }
                }, { _, _ -> })
    }
}
