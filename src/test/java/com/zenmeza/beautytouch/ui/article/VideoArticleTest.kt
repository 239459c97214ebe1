/*
 * Tests video playback, first in the recommended feed and then on a video article's own page. The
 * shared state checked is JZVideoPlayerManager's current player: a player that starts becomes
 * current, and scrolling its row away or pressing back clears it. The second test also collects
 * the article through the API before opening it. It then checks the favourite star, likes the
 * article, and follows the author, then unfollows after a confirmation dialog.
 */
package com.zenmeza.beautytouch.ui.article

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import com.zenmeza.beautytouch.ui.videoview.BeautyTouchVideoView
import com.zenmeza.beautytouch.widget.FollowView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.ApiServer

/** A video article; liking it and following its author. */
@RunWith(RobolectricTestRunner::class)
class VideoArticleTest {
    /**
     * A new server for each test instance, stopped again in tearDown.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() = api.shutdown()

    @Test
    fun aFeedRowPlaysInlineAndReleasesThePlayerWhenItLeaves() {
        val activity = ArticleKit.start(api)
        val list = need(activity, RecommendFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvArticleList)
        val row = row(list, "Ten-minute stretch")!!
        val player = row.findViewById<BeautyTouchVideoView>(R.id.layoutArticleVideo)
        // findItem returns the Article model behind the row. Its text field is what the detail and
        // collect calls below use as the article's id.
        val article = (list.adapter as ArticleAdapter).findItem { (it as Article).title == "Ten-minute stretch" } as Article
        player.startVideo()
        settle(800)
        assertSame(player, JZVideoPlayerManager.getCurrentJzvd())
        val forumApi = BeautyTouchApp.superAppComponent.forumApi
        // Starting playback records one play on the server. For example, if the feed showed 7
        // plays, the detail call now returns 8.
        assertEquals(article.playTimes + 1, forumApi.getContentsDetail(article.text!!).blockingFirst().body()!!.data!!.playTimes)

        // Jumping to the last item takes the video row off screen. The current player is expected
        // to be released, so it reads null.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle(500)
        assertNull(JZVideoPlayerManager.getCurrentJzvd())
    }

    @Test
    fun theVideoPageIsSetUpAndItsArticleLikedAndItsAuthorFollowed() {
        val activity = ArticleKit.start(api)
        // collected beforehand, so the page opens with its star on
        val feed = need(activity, RecommendFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvArticleList)
        val id = ((feed.adapter as ArticleAdapter).findItem { (it as Article).title == "Ten-minute stretch" } as Article).text!!
        // The article is collected through the API before its page opens, so the star can only be
        // on if the page reads that state from the server.
        BeautyTouchApp.superAppComponent.forumApi.collectArticle(id).blockingFirst()
        ArticleKit.open(activity, "Ten-minute stretch")
        val page = need(activity, ArticleVideoFragment::class.java).requireView()
        assertTrue(page.findViewById<View>(R.id.ivFavourite).isSelected)
        val player = page.findViewById<BeautyTouchVideoView>(R.id.videoPlayer)
        // The player's URL is only checked for containing "files/".
        assertTrue(player.currentUrl.toString().contains("files/"))
        // The player's thumbnail container holds exactly one view.
        assertEquals(1, player.thumbContainer.childCount)

        val list = page.findViewById<RecyclerView>(R.id.rvArticleList)
        val header = row(list, "Ten-minute stretch")!!
        assertEquals("Lina Beauty", header.findViewById<TextView>(R.id.tvName).text.toString())

        // like: the count goes up at once and the article is liked
        val zan = header.findViewById<TextView>(R.id.tvZanCount)
        // The count is read before the click and compared with no settle in between, so the
        // increase has to show straight away.
        val before = zan.text.toString().toInt()
        click(zan)
        assertTrue(zan.isSelected)
        assertEquals(before + 1, zan.text.toString().toInt())

        // follow the author; unfollowing asks first
        val follow = header.findViewById<FollowView>(R.id.followView)
        val label = follow.findViewById<TextView>(R.id.tvFollow)
        assertEquals("Follow", label.text.toString())
        click(follow)
        // The first click follows at once, with no dialog.
        assertEquals("Following", label.text.toString())
        click(follow)
        // A second click does not unfollow by itself. It opens a confirmation, and the label stays
        // "Following" until that is answered.
        assertEquals("Following", label.text.toString())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the positive button is pressed, the wait lets the unfollow finish before the label
        // is checked.
        settle(1000)
        assertEquals("Follow", label.text.toString())

        // the page plays at once; leaving it releases the player
        assertSame(player, JZVideoPlayerManager.getCurrentJzvd())
        // The page's player became current without the test starting it. Going back is expected to
        // clear it.
        activity.onBackPressed()
        settle(500)
        assertNull(JZVideoPlayerManager.getCurrentJzvd())
    }
}
