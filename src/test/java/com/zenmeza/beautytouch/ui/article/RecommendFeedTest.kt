package com.zenmeza.beautytouch.ui.article

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youth.banner.Banner
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.data.module.BannerBean
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import com.zenmeza.beautytouch.ui.article.ArticleKit.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiServer

/** The recommended feed. */
@RunWith(RobolectricTestRunner::class)
class RecommendFeedTest {
    private val api = ApiServer().start()

    @After
    fun tearDown() = api.shutdown()

    private fun titles(adapter: ArticleAdapter): List<String?> {
        val out = mutableListOf<String?>()
        adapter.foreEachDataItem { out += (it as Article).title }
        return out
    }

    @Test
    fun theFeedShowsBannerArticlesAndWritersThenRefreshesAndMarksWhereYouRead() {
        val activity = ArticleKit.start(api)
        val feed = need(activity, RecommendFragment::class.java)
        val view = feed.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvArticleList)

        // pinned article first, then the newest; every row an article (no ad fills)
        val first = titles(feed.pageList)
        assertEquals("A morning skincare routine", first[0])
        // Six articles on the first page, while the tip counts five new.
        assertEquals(6, first.size)
        assertEquals("5 new articles", view.findViewById<TextView>(R.id.tvRecommendNewArticleTip).text.toString())
        ArticleKit.layOut(list)
        // The banner is the first child of the list but not a data item, so it is absent from the
        // titles.
        assertNotNull(list.getChildAt(0).findViewById<Banner>(R.id.banner))
        assertEquals(listOf("Lina Beauty"), feed.pageList.kolUsers!!.map { it.name })
        // the feed never ends: the footer offers more, and scrolling to the end asks the server,
        // which has nothing new (the list stays as it was)
        val more = view.context.getString(R.string.more)
        assertNotNull(text(list, more))
        // A short list lets the scroll reach the end and ask for more. 20000 px is past any end
        // here.
        ArticleKit.layOut(list, 800)
        list.scrollBy(0, 20000)
        settle(1500)
        assertEquals(first, titles(feed.pageList))
        // Laid out again so the footer row at the bottom is bound.
        ArticleKit.layOut(list, 800)
        assertNotNull(text(list, more))
        list.scrollToPosition(0)

        // pull to refresh: nothing new, the pinned article stays on top, the first article read
        // before gets the "read up to here" mark
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.srlArticleList)
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling it runs
        // the same refresh a pull does, and renaming the field breaks this.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle(1500)
        assertEquals("No new articles", view.findViewById<TextView>(R.id.tvRecommendNewArticleTip).text.toString())
        assertEquals(first, titles(feed.pageList))
        // first[1] is the first article after the pinned one.
        val marked = row(list, first[1]!!)!!.findViewById<View>(R.id.tvArticleReadMark)
        assertEquals(View.VISIBLE, marked.visibility)

        // the mark itself starts a refresh
        marked.performClick()
        // The refresh starts at once, before any settle.
        assertTrue(refresh.isRefreshing)
        settle(1000)

        // banners that answer after the articles push every row down and lose none
        feed.pageList.filterDuplicates(emptyList())
        ArticleKit.layOut(list)
        feed.pageList.filterDuplicates(listOf(BannerBean("b1", "logo", "url", "", "", "")))
        ArticleKit.layOut(list)
        // Maps each bound child to the title it shows, in child order. Equal to the first page
        // means no row was lost and the order held.
        assertEquals(first, (0 until list.childCount).mapNotNull { i -> first.firstOrNull { text(list.getChildAt(i), it!!) != null } })
    }
}
