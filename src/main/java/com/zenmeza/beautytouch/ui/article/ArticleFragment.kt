/*
 * Shows the article feed as tabs: a fixed recommend page at position 0, followed by one list page
 * per section. Sections come first from the cache or from a bundled raw JSON file, so the pager
 * can be built at once. They are then replaced by the network result, and the pager is rebuilt
 * only when the list differs. RxBus events can select the tab of a section or refresh list pages
 * that already exist. Registration in onViewCreated is paired with unregistration in
 * onDestroyView. Each tab change logs an analytics event naming the channel.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.ui.startChildFragment
import com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.common.ui.UserInterestChangeEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.toArrayList
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.LogUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_article.*
import unnamed.ArticleSectionGroup
import com.zenmeza.beautytouch.utils.logError
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.google.gson.reflect.TypeToken

class ArticleFragment : BaseFragment() {
    @Inject
    lateinit var api: Api
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var cacheManager: CacheManager
    private var sections: List<ArticleSectionGroup>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before setupViewPager so the first adapter already has the cached or bundled
        // sections for its count and titles.
        loadSections()
        setupViewPager()
        api.getForumSections().bindLifecycle(this).subscribeQuietly({
            // In Kotlin, != calls equals, so an equal list from the server skips rebuilding the
            // pager and its pages.
            if(sections != it.data.data){
                sections = it.data.data
                setupViewPager()
            }else{
                LogUtils.debug(TAG,"skip refresh pagers")
            }
            // The cache is overwritten even when nothing changed, so the next start reads the
            // latest server list.
            cacheManager.putList(CACHE_KEY_ALL_SECTIONS, toArrayList(it.data.data))
        })

        ivArticleMenu.setOnThrottledClickListener {
            context?.apply {
             AnalyticsUtils.logEvent(this,AnalyticsEvent.article_interest_click)
            }
            // The array is null when no sections were loaded.
            startChildFragment(UserInterestFragment.newInstance(sections?.toTypedArray(), firstStart = false))
        }
        // Subscribers touch views, so unregistering in onDestroyView keeps events away from a view
        // that has been torn down.
        RxBus.get().register(this)
    }

    private fun loadSections() {
        val cacheSections = cacheManager.getList(CACHE_KEY_ALL_SECTIONS, ArticleSectionGroup::class.java)
        // An empty cached list counts as missing and falls through to the bundled file.
        if (cacheSections != null && cacheSections.isNotEmpty()) {
            sections = cacheSections
        } else {
            // fall back to the bundled section list when nothing is cached
            try {
                // With no context, input is null and InputStreamReader throws, which lands in the
                // catch below.
                val input = context?.resources?.openRawResource(R.raw.article_information_kinds)
                val reader = BufferedReader(InputStreamReader(input))
                // The TypeToken keeps the generic element type for Gson. A null result leaves
                // sections unchanged.
                val result = gson.fromJson<List<ArticleSectionGroup>>(reader, object : TypeToken<ArrayList<ArticleSectionGroup>>() {}.type)
                result?.apply {
                    sections = result
                }
            } catch (e: Exception) {
                // On failure sections stays null, and the pager shows only the recommend tab.
                logError(e)
                LogUtils.error(e)
            }
        }
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(tags = [Tag("event_recommend_list_label")], thread = EventThread.MAIN_THREAD)
    fun onUserInterestChange(articleType: String?) {
        if (articleType != null) {
            sections?.apply {
                forEachIndexed { index, articleSectionGroup ->
                    if (articleSectionGroup.id == articleType) {
                        // The tab index is offset by one for the recommend page. For example, the
                        // section at list index 2 is tab 3.
                        tabLayoutArticle.getTabAt(index + 1)?.select()
                    }
                }
            }
        }
    }

    @Subscribe(tags = [Tag("event_user_interest_change")],thread = EventThread.MAIN_THREAD)
    fun userInterestChange(event: UserInterestChangeEvent){
       if(event.needRefresh){
           // Only the page fragments already added to the child fragment manager are refreshed,
           // so no fresh pages are created here.
           for ( child in childFragmentManager.fragments){
               // Children of any other type are skipped by the safe cast.
               val fragment:ArticleListFragment2? = child as? ArticleListFragment2
               fragment?.refreshArticles()
           }
       }
    }

    private fun setupViewPager() {
        // A new adapter is made on each call, so page count and titles follow the current
        // sections.
        val adapter = ArticlePagerAdapter(childFragmentManager)
        vpArticle.adapter = adapter
        tabLayoutArticle.setupWithViewPager(vpArticle)
        // Only tab selections trigger the listener, so the first page is reported here directly.
        reportChannel(0)
        tabLayoutArticle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // For a FragmentPagerAdapter, instantiateItem returns the fragment already
                // attached at the current position, so a reselected tab scrolls that page rather
                // than a new one.
                val fragment:ArticleListFragment2? = (vpArticle.adapter?.instantiateItem(vpArticle,vpArticle.currentItem)) as? ArticleListFragment2
                fragment?.scrollToTop()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    reportChannel(tab.position)
                }
            }

        })
    }

    private fun reportChannel(pos: Int){
        if(pos == 0){
            AnalyticsUtils.logEvent(context,AnalyticsEvent.article_recom)
        }else{
            // A missing title means no channel event is logged.
            val channel = vpArticle.adapter?.getPageTitle(pos)?.toString()
            channel?.apply {
                AnalyticsUtils.logEvent(context,AnalyticsEvent.article_channel, "channel" to channel)
            }
        }
    }

    inner class ArticlePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
            /**
             * One pool is shared by every page this adapter creates, so list pages can reuse row
             * views.
             */
            private val recycledViewPool = RecyclerView.RecycledViewPool()
        override fun getItem(p: Int): Fragment? {
            if (p == 0) {
                return  RecommendFragment.newInstance().apply { this.recycledViewPool = recycledViewPool }
            }
            // A position past the end of the list yields null.
            return sections?.getOrNull(p - 1)?.let { ArticleListFragment.newInstance(it).apply { this.recycledViewPool = recycledViewPool }}
        }

        override fun getItemId(p: Int): Long {
            if (p == 0) {
                return 0L
            }
            // Keying pages by the section id's hash means that a changed section list gets new
            // fragments instead of reusing the old page at the same position. The position is used
            // when there is no id.
            return sections?.getOrNull(p - 1)?.id?.hashCode()?.toLong() ?: p.toLong()
        }

        override fun getCount(): Int {
            // The count adds one for the recommend page, so it is 1 when sections is null.
            return (sections?.size ?: 0) + 1
        }

        override fun getPageTitle(p: Int): CharSequence? {
            if (p == 0) {
                return getString(R.string.recommend)
            }
            return sections?.getOrNull(p - 1)?.name
        }
    }

    companion object {
        /**
         * The same key is used for the read in loadSections and the write after the network load.
         */
        private const val CACHE_KEY_ALL_SECTIONS = "cache_key_all_sections"
        private const val TAG = "ArticleFragment_TAG"

        fun newInstance(): ArticleFragment {
            return ArticleFragment()
        }
    }
}
