/*
 * Robolectric tests of the Articles tab's channel tabs, each run against a local ApiServer that
 * the test class starts for itself. The first test reads the tab titles and the section each pager
 * page gets in its fragment arguments. It then checks that reselecting the first tab scrolls the
 * recommended list back to the top and that the menu icon opens the interest page. Last, it stops
 * the server, relaunches the app and compares section ids with the ones fetched earlier. The
 * second test stops the server before the app starts, so the signed-out start falls back to the
 * bundled sections.
 */
package com.zenmeza.beautytouch.ui.article

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.app.FragmentActivity
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiServer
import unnamed.ArticleSectionGroup

/** The channel tabs of the Articles tab. */
@RunWith(RobolectricTestRunner::class)
class ArticleTabsTest {
    /**
     * Built with each test instance, and JUnit makes a new instance per test method, so every test
     * gets its own server.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() {
        // Wrapped so that an exception from shutting down a server the test already stopped cannot
        // fail the teardown.
        runCatching { api.shutdown() }
    }

    /**
     * Indexes run from 0 to tabCount - 1, so getTabAt returns a tab for each of them.
     */
    private fun tabTitles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /**
     * instantiateItem hands back the page's fragment and creates it if needed. Its "section"
     * argument is the group that page lists. Page 0 is the recommended feed, so pages 1 to 3 are
     * the channels.
     */
    private fun section(pager: ViewPager, page: Int): ArticleSectionGroup =
            (pager.adapter!!.instantiateItem(pager, page) as ArticleListFragment).arguments!!.getParcelable("section")!!

    @Test
    fun tabsComeFromTheServerReselectScrollsUpAndTheMenuOpensInterests() {
        val activity = ArticleKit.start(api)
        val articles = need(activity, ArticleFragment::class.java).requireView()
        val tabs = articles.findViewById<TabLayout>(R.id.tabLayoutArticle)
        val pager = articles.findViewById<ViewPager>(R.id.vpArticle)
        // Four tabs: the recommended feed plus three channel groups.
        assertEquals(listOf("Recommended", "Beauty", "Life", "Fun"), tabTitles(tabs))
        // the bundled list numbers its groups 1, 2, 3; the server's own ids replaced them
        assertNotEquals("1", section(pager, 1).id)

        val list = need(activity, RecommendFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvArticleList)
        // Jumping to the last item moves the first visible position off 0, so the later return to
        // 0 can only come from the reselect.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle(300)
        assertNotEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // Tab 0 is already the selected tab, so this counts as a reselect, and the feed answers it
        // by scrolling to its top.
        tabs.getTabAt(0)!!.select()
        settle(300)
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        click(articles.findViewById(R.id.ivArticleMenu))
        need(activity, UserInterestFragment::class.java)

        // once fetched, the server's list is what the next start shows when the server is away
        val serverIds = (1..3).map { section(pager, it).id }
        // Finishing the activity, then stopping the server, means the relaunch below can only use
        // what the earlier fetch left on the device.
        activity.finish()
        api.shutdown()
        val again = AppStart.launch() as FragmentActivity
        settle(1000)
        val pager2 = need(again, ArticleFragment::class.java).requireView().findViewById<ViewPager>(R.id.vpArticle)
        // Matching ids show that the stored server list was used, because the bundled list would
        // give "1" for page 1.
        assertEquals(serverIds, (1..3).map { section(pager2, it).id })
    }

    @Test
    fun withNoServerAndNothingCachedTheBundledKindsMakeTheTabs() {
        // The block stops the server as part of this start, so the tabs can only come from the
        // bundled kinds.
        val activity = ArticleKit.start(api, signedIn = false) { api.shutdown() }
        val articles = need(activity, ArticleFragment::class.java).requireView()
        assertEquals(listOf("Recommended", "Beauty", "Life", "Fun"), tabTitles(articles.findViewById(R.id.tabLayoutArticle)))
        assertEquals("1", section(articles.findViewById(R.id.vpArticle), 1).id)
    }
}
