/*
 * Tests one comment's reply thread. Six replies are posted straight through the forum API, and the
 * comment list is refreshed by calling the SwipeRefreshLayout's private listener. The comment row
 * should then show five replies inline and a link for the sixth. Clicking the link records an
 * intent for ArticleCommentReplyActivity, which the test builds itself. In that thread the test
 * replies to a reply, confirms the server stored it, and likes the comment at the head of the
 * thread.
 */
package com.zenmeza.beautytouch.ui.article

import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import com.zenmeza.beautytouch.ui.common.ReplyAdapter
import com.zenmeza.beautytouch.ui.common.refreshlist.CommentInputFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiServer

/** The reply thread of one comment, opened from "show more replies". */
@RunWith(RobolectricTestRunner::class)
class ReplyThreadTest {
    /**
     * A new server for each test instance, stopped again in tearDown.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() = api.shutdown()

    @Test
    fun theThreadShowsItsCommentAndRepliesTakesAReplyAndALike() {
        val activity = ArticleKit.start(api)
        ArticleKit.open(activity, "A morning skincare routine")
        click(need(activity, ArticleDetailFragment2::class.java).requireView().findViewById(R.id.ivComment), 2000)
        val comments = need(activity, ArticleDetailFragment::class.java).requireView()
        val list = comments.findViewById<RecyclerView>(R.id.rvArticleComments)
        val forumApi = BeautyTouchApp.superAppComponent.forumApi
        // single() asserts that the adapter holds exactly one Comment among its items, and that
        // comment's id receives every reply below.
        val commentId = (list.adapter as com.zenmeza.beautytouch.ui.common.CommentAdapter).comments
                .filterIsInstance<Comment>().single().id
        (1..6).forEach { forumApi.sendReply(commentId, "Reply $it", false).blockingFirst() }
        // No swipe gesture is simulated. The listener is read from the private mListener field and
        // called directly.
        val refresh = comments.findViewById<SwipeRefreshLayout>(R.id.refreshCommentList)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle(1500)

        // five replies show under the comment, the sixth behind the link
        val comment = row(list, "Step two changed my skin!")!!
        // Six replies were sent and five are shown inline, so inline replies are capped at five.
        assertEquals(5, (comment.findViewById<RecyclerView>(R.id.rvCommentInternalReplay).adapter as ReplyAdapter).getDataCount())
        val more = comment.findViewById<TextView>(R.id.tvShowMoreReply)
        // The count in the link is 6 total minus 5 shown, which gives 1.
        assertEquals("Show 1 more replies", more.text.toString())
        click(more)
        // Robolectric only records the started activity's intent, so the thread activity is built
        // from that intent, and setup() takes it through create, start and resume.
        val intent = shadowOf(activity).nextStartedActivity
        val thread = Robolectric.buildActivity(ArticleCommentReplyActivity::class.java, intent).setup().get()
        settle(1500)
        val replies = need(thread, CommentReplyFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvCommentReply)
        assertNotNull(row(replies, "Step two changed my skin!"))
        // a reply names the comment it answers
        assertNotNull(row(replies, "@Sara Reply 6"))

        // reply to a reply
        click(row(replies, "@Sara Reply 3"))
        // Clicking a reply row opens the input fragment under the same tag as on the comment list,
        // with a "Reply to " prompt.
        val input = (thread as FragmentActivity).supportFragmentManager.findFragmentByTag("InputCommentFragment") as CommentInputFragment
        assertTrue(input.view!!.findViewById<TextView>(R.id.tvReplySomeOne).text.startsWith("Reply to "))
        input.view!!.findViewById<EditText>(R.id.etComment).setText("Agreed")
        click(input.view!!.findViewById(R.id.tvSend), 2000)
        // The reply is checked on the server under the head comment's id, page 1 with 20 per page.
        val api2 = BeautyTouchApp.superAppComponent.getApi()
        assertTrue(api2.getCommentReply(commentId, 1, 20).blockingFirst().body()!!.data.any { it.content == "Agreed" })
        // Rows are laid out before their texts are read. endsWith is used because the shown text
        // carries a prefix before "Agreed".
        ArticleKit.layOut(replies)
        val shown = ArticleKit.texts(replies).map { it.text.toString() }
        assertTrue(shown.toString(), shown.any { it.endsWith("Agreed") })

        // like the comment at the head of the thread
        val header = row(replies, "Step two changed my skin!")!!.findViewById<TextView>(R.id.tvCommentLikeCount)
        click(header)
        // The row is looked up again after the click, so the check reads the view as rebound after
        // the like.
        assertTrue(row(replies, "Step two changed my skin!")!!.findViewById<TextView>(R.id.tvCommentLikeCount).isSelected)
    }
}
