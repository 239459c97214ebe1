/*
 * Drives one article's comment list from end to end: open the article, switch to its comments,
 * write a comment through the input fragment, like another user's comment, and use the per-row
 * popup menu. Each change made on screen is also checked by querying the forum API directly, so a
 * change that only reached the list would fail. The menu helper reads the texts of the latest
 * popup window that Robolectric recorded, then dismisses it so that the next click opens a fresh
 * one.
 */
package com.zenmeza.beautytouch.ui.article

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.text
import com.zenmeza.beautytouch.ui.common.refreshlist.CommentInputFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ApiServer

/** An article's comments: read, write (with its limits), like, and the comment menu. */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * A new server for each test instance, stopped again in tearDown.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() = api.shutdown()

    private fun menu(): List<String> {
        // latestPopupWindow is the most recently shown popup. The non-null assertion fails if the
        // click opened none.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        // The popup is dismissed after its texts are read, so that it does not stay open while the
        // next row's menu is opened.
        return ArticleKit.texts(popup.contentView).map { it.text.toString() }.also { popup.dismiss() }
    }

    @Test
    fun commentsAreReadWrittenLikedAndOfferedTheRightMenu() {
        val activity = ArticleKit.start(api)
        ArticleKit.open(activity, "A morning skincare routine")
        // The 2000 ms argument gives the switch to the comment list time to load before the list
        // is looked up.
        click(need(activity, ArticleDetailFragment2::class.java).requireView().findViewById(R.id.ivComment), 2000)
        val comments = need(activity, ArticleDetailFragment::class.java).requireView()
        val list = comments.findViewById<RecyclerView>(R.id.rvArticleComments)
        assertNotNull(text(list, "All comments"))
        assertNotNull(row(list, "Step two changed my skin!"))

        // writing: nothing or over 300 characters can't be sent
        click(comments.findViewById(R.id.tvInputComment))
        // The input fragment is added under the tag "InputCommentFragment" when the input bar is
        // clicked.
        val input = activity.supportFragmentManager.findFragmentByTag("InputCommentFragment") as CommentInputFragment
        val field = input.view!!.findViewById<EditText>(R.id.etComment)
        val send = input.view!!.findViewById<TextView>(R.id.tvSend)
        // An empty field keeps Send disabled.
        assertFalse(send.isEnabled)
        // At 301 characters, one over the limit, Send stays disabled. The counter reads "301/300",
        // so the field keeps the extra text rather than cutting it.
        field.setText("x".repeat(301))
        assertFalse(send.isEnabled)
        assertEquals("301/300", input.view!!.findViewById<TextView>(R.id.tvFontNum).text.toString())
        // Fourteen characters falls within 1 to 300, so Send becomes enabled.
        field.setText("Lovely routine")
        assertTrue(send.isEnabled)
        click(send, 2000)
        val mine = row(list, "Lovely routine")
        assertNotNull(mine)
        val forumApi = BeautyTouchApp.superAppComponent.forumApi
        // getPostId may return null, and the assertion fails the test if the article id is
        // missing.
        val articleId = need(activity, ArticleDetailFragment::class.java).getPostId()!!
        // Page 1 with 20 per page is enough to hold the only new comment.
        assertTrue(forumApi.getArticleComments(articleId, 1, 20).blockingFirst().body()!!.data.any { it.content == "Lovely routine" })

        // like someone's comment (rows moved down under the new one: look the row up again)
        val like = row(list, "Step two changed my skin!")!!.findViewById<TextView>(R.id.tvCommentLikeCount)
        // One click toggles the like on.
        click(like)
        // The row is found again because the new comment was inserted above it and the row views
        // were rebound.
        val liked = row(list, "Step two changed my skin!")!!.findViewById<TextView>(R.id.tvCommentLikeCount)
        assertTrue(liked.isSelected)
        assertEquals("1", liked.text.toString())
        // a liked comment counts as hot on the server
        assertEquals(listOf("Step two changed my skin!"),
                forumApi.getArticleHotComments(articleId, 1, 20).blockingFirst().body()!!.data.map { it.content })

        // the menu: report someone else's comment, delete one's own; copy puts the text aside
        click(row(list, "Step two changed my skin!")!!.findViewById<View>(R.id.ivCommentMore))
        // Another user's comment offers Report in the first menu slot.
        assertEquals(listOf("Report", "Copy", "Reply"), menu())
        click(row(list, "Lovely routine")!!.findViewById<View>(R.id.ivCommentMore))
        // This popup is read without the helper because the test clicks Copy on it, so it must
        // stay open.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertEquals(listOf("Delete", "Copy", "Reply"), ArticleKit.texts(popup.contentView).map { it.text.toString() })
        click(ArticleKit.text(popup.contentView, "Copy"))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the comment's content into the clipboard as its first item.
        assertEquals("Lovely routine", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
