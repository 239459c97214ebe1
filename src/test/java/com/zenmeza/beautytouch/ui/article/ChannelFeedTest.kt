package com.zenmeza.beautytouch.ui.article

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiServer

/** One channel's feed, a tab after the recommended one. */
@RunWith(RobolectricTestRunner::class)
class ChannelFeedTest {
    private val api = ApiServer().start()

    @After
    fun tearDown() = api.shutdown()

    @Test
    fun aChannelTabPagesTheArticlesOfItsKinds() {
        val activity = ArticleKit.start(api)
        val tabsPage = need(activity, ArticleFragment::class.java).requireView()
        // Tab 2 is "Life", after Recommended and Beauty.
        tabsPage.findViewById<TabLayout>(R.id.tabLayoutArticle).getTabAt(2)!!.select()
        // Long enough for the channel's first page to arrive.
        settle(1500)

        // the pager keeps the neighbouring tabs too: the channel is the page now shown
        val pager = tabsPage.findViewById<ViewPager>(R.id.vpArticle)
        // currentItem picks the shown page out of the neighbours the pager also holds.
        val channel = pager.adapter!!.instantiateItem(pager, pager.currentItem) as ArticleListFragment
        val titles = mutableListOf<String?>()
        channel.adapter.foreEachDataItem { titles += (it as Article).title }
        // "Life" holds the fitness and healthy-food kinds: newest first
        assertEquals(listOf("Ten-minute stretch", "Breakfasts for glowing skin"), titles)
    }
}
