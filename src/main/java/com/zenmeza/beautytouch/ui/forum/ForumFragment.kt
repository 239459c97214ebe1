/*
 * Shows a forum screen with two tabs, "find" and attention, in a ViewPager, plus a collapsible
 * popup that pages through post kinds with one dot indicator per page. Post kinds are read from
 * the cache under "cell_post_kind". When that list is null or empty, they are fetched from the
 * API, cached and the kind pager is built again. The popup is created on the first click of
 * ivOpenClassify. showClassifyPopup opens or closes it and posts a ShowForumKindPopEvent on RxBus,
 * while handleVisibility closes it without posting. RxBus registration in onViewCreated is paired
 * with unregistration in onDestroyView.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.common.ui.ShowForumKindPopEvent
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_forum.*
import com.hwangjr.rxbus.RxBus

class ForumFragment: BaseFragment() {

    @Inject
    lateinit var cacheManager: CacheManager

    @Inject
    lateinit var api: Api

    /**
     * Changed only through setClassifyOpened; decides whether ivOpenClassify comes back when the
     * user returns to tab 0.
     */
    private var classifyOpened = false
    /**
     * Stays null until the first click on ivOpenClassify, so showClassifyPopup and
     * handleVisibility do nothing before then.
     */
    private var classifyPopup: ForumClassifyPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onViewCreated reads cacheManager, or the lateinit access
        // throws.
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxBus.get().register(this)

        // childFragmentManager nests the tab fragments under this fragment rather than the
        // activity.
        val adapter = ForumPagerAdapter(childFragmentManager)
        vpForum.adapter = adapter

        tabLayoutForum.setupWithViewPager(vpForum)
        tabLayoutForum.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Only tab 0 can show the classify button, and only when classifyOpened is
                    // true; any other tab also closes the popup.
                    if (tab.position == 0) {
                        // find more
                        ivOpenClassify.setVisibleIf { classifyOpened }
                    } else {
                        showClassifyPopup(false)
                        ivOpenClassify.visibility = View.GONE
                    }
                }
            }
        })

        ivOpenClassify.setOnThrottledClickListener {
            context?.let {
                if (classifyPopup == null) {
                    classifyPopup = ForumClassifyPopup(it, popContainer, ivOpenClassify, bgForum)
                }

                // The cache is read again on each click, so kinds fetched after the view was built
                // are used; if it is still empty, setupClassifyPager starts another fetch.
                val kinds = cacheManager.getList("cell_post_kind", CellPostKind::class.java)
                setupClassifyPager(kinds)

                // Acts as a toggle: an expanded popup is closed and a collapsed one is opened.
                classifyPopup?.let { popup ->
                    showClassifyPopup(!popup.expanded)
                }
            }
        }

        bgForum.setOnThrottledClickListener {
            showClassifyPopup(false)
        }

        ivSendForum.setOnThrottledClickListener {
            // The tracking and the navigation run only inside ensureLoginForFragment's callback.
            ensureLoginForFragment {
                context?.let { AnalyticsUtils.trackEvent(it, AnalyticsEvent.click_club_send) }
                UiUtils.startChildFragment(this@ForumFragment, CreateForumFragment.newInstance())
            }
        }

        // First build of the kind pager; an empty cache starts a network fetch here.
        setupClassifyPager(cacheManager.getList("cell_post_kind", CellPostKind::class.java))
    }

    private fun setupClassifyPager(kinds: List<CellPostKind>?) {
        // Returns without doing anything if the fragment has no context, for example when a late
        // fetch result arrives after it detaches.
        val context = context ?: return

        if (kinds != null && !kinds.isEmpty()) {
            val adapter = ForumClassifyPagerAdapter()
            vpForumClassify.adapter = adapter
            adapter.updateKinds(kinds)

            // Old dots are removed so that there is exactly one per page; only the first one
            // starts selected.
            indicatorContainer.removeAllViews()
            for (i in 0 until adapter.count) {
                val indicator = ImageView(context)
                indicator.setImageResource(R.drawable.forum_indicator_selector)
                indicator.isSelected = i == 0

                // Each dot is 8 by 4 dp with 2 dp on each side, so it takes up 12 dp across.
                val params = LinearLayout.LayoutParams(
                        context.dpToPx(8.0f).toInt(),
                        context.dpToPx(4.0f).toInt()
                )
                params.rightMargin = context.dpToPx(2.0f).toInt()
                params.leftMargin = params.rightMargin
                indicatorContainer.addView(indicator, params)
            }

            vpForumClassify.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                // Marks only the dot whose index equals the new page as selected, for example page
                // 2 of 3 gives false, false, true.
                override fun onPageSelected(position: Int) {
                    var i = 0
                    val count = indicatorContainer.childCount
                    while (i < count) {
                        indicatorContainer.getChildAt(i)?.let {
                            it.isSelected = i == position
                        }
                        i += 1
                    }
                }
            })
        } else {
            // fetchCellPostKinds calls back here only with a non-empty list, so an empty response
            // does not loop.
            fetchCellPostKinds()
        }
    }

    private fun fetchCellPostKinds() {
        api.getCellPostKinds(1, 30).subscribeQuietly(
                { response ->
                    response.data.data?.takeIf { it.isNotEmpty() }?.let {
                        // The kinds are cached before the pager is rebuilt, so later clicks on
                        // ivOpenClassify read them from the cache.
                        cacheManager.putList("cell_post_kind", it)
                        setupClassifyPager(it)
                    }
                }
        )
    }

    fun showClassifyPopup(show: Boolean) {
        classifyPopup?.let {
            // The event is posted only when a popup exists, and before the popup changes state.
            RxBus.get().post("event_show_forum_kind_pop", ShowForumKindPopEvent(show))

            if (show) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    fun setClassifyOpened(opened: Boolean) {
        classifyOpened = opened
        // Updates visibility at once, whichever tab is currently selected.
        ivOpenClassify.setVisibleIf { opened }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // The popup is closed whenever the fragment pauses.
        showClassifyPopup(false)
    }

    fun handleVisibility(visible: Boolean) {
        if (!visible) {
            // Hides the popup directly, so no ShowForumKindPopEvent is posted, unlike
            // showClassifyPopup.
            classifyPopup?.hide()
        }
    }

    /**
     * An inner class so that getString can use the fragment's resources.
     */
    inner class ForumPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            // Every position other than 0 maps to the attention tab; getCount limits the pager to
            // positions 0 and 1.
            return when (position) {
                0 -> getString(R.string.forum_find_tab)
                else -> getString(R.string.forum_attention_tab)
            }
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> ForumHomeFragment()
                else -> IdolPostListFragment()
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    companion object {
        fun newInstance(): ForumFragment {
            return ForumFragment()
        }
    }
}
