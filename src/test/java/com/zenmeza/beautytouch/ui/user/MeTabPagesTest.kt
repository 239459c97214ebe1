/*
 * Walks the Me tab's pages in Robolectric. Each test opens the main activity on the Me tab through
 * UserKit.startOnMe, whose block the tests use to create posts, comments and collections. The test
 * then clicks cells and checks the pages, found with ArticleKit's need, row and shown, against
 * what the local ApiServer returns. post, confirmDialog and back are shared steps: creating a
 * topic through the API, pressing an alert's positive button, and going back one page, the last
 * two followed by settle so the next step sees a finished screen.
 */
package com.zenmeza.beautytouch.ui.user

import android.content.DialogInterface
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import com.zenmeza.beautytouch.ui.article.ArticleKit.shown
import com.zenmeza.beautytouch.ui.forum.ForumPostsFragment
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.beautytouch.ui.user.UserKit.component
import com.zenmeza.beautytouch.ui.user.UserKit.me
import okhttp3.MultipartBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ApiServer

/** My posts, collections, messages, psychology tests, settings and logout. */
@RunWith(RobolectricTestRunner::class)
class MeTabPagesTest {
    /**
     * Started in a field initializer, so each test, running on a fresh instance, has its own
     * server.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() {
        // runCatching keeps a throwing shutdown from failing the test.
        runCatching { api.shutdown() }
    }

    /**
     * Creates a common topic through the API with an is_anonymous form flag and returns the
     * server's copy.
     */
    private fun post(content: String, anonymous: Boolean) = component.getApi().createCommonTopic(MultipartBody.Builder()
            .setType(MultipartBody.FORM).addFormDataPart("content", content).addFormDataPart("is_anonymous", "$anonymous").build())
            .blockingFirst().body()!!.data!!

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(1500)
    }

    private fun back(activity: BeautyTouchMainActivity) {
        // Back pops the top page, and settle lets the page below refresh.
        activity.onBackPressed()
        settle()
    }

    @Test
    fun myPostsFilterIsSavedAndReadBackUnderTheSameKeys() {
        val activity = UserKit.startOnMe(api) {
            post("Posted with my name", false)
            post("Posted anonymously", true)
        }
        click(me(activity).findViewById(R.id.urvForum), 1500)
        fun posts() = need(activity, ForumPostsFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvList)
        assertNotNull(row(posts(), "Posted with my name"))

        fun openFilter(): View {
            click(need(activity, UserForumFragment::class.java).requireView().findViewById(R.id.ivToolbarMore))
            return need(activity, ForumFilterFragment::class.java).requireView()
        }
        var filter = openFilter()
        // Choosing anonymous and confirming filters the list again: the named post goes and the
        // anonymous one stays.
        click(filter.findViewById(R.id.rbForumOfAnonymous), 300)
        click(filter.findViewById(R.id.tvConfirm), 2000)
        assertNull(row(posts(), "Posted with my name"))
        assertNotNull(row(posts(), "Posted anonymously"))

        filter = openFilter()
        // Reopening the filter must restore the saved choices: anonymous for posts, and the
        // untouched "all" for replies.
        assertTrue(filter.findViewById<CompoundButton>(R.id.rbForumOfAnonymous).isChecked)
        assertFalse(filter.findViewById<CompoundButton>(R.id.rbForumOfAll).isChecked)
        assertTrue(filter.findViewById<CompoundButton>(R.id.rbReplyOfAll).isChecked)
    }

    @Test
    fun collectionsListTheCollectedPostAndArticle() {
        val activity = UserKit.startOnMe(api) {
            val forumApi = component.forumApi
            val question = forumApi.getUserHotPostList(1, 20).blockingFirst().body()!!.data.first { it.content!!.startsWith("Which sunscreen") }
            // One post and one psychology article are collected before the activity starts, so
            // both collection tabs have an item.
            forumApi.collectPost(question.postId!!).blockingFirst()
            forumApi.collectArticle(forumApi.getPsychologicalList(1, 20).blockingFirst().body()!!.data.first().id!!).blockingFirst()
        }
        click(me(activity).findViewById(R.id.urvCollect), 1500)
        val posts = need(activity, CollectForumFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvList)
        assertNotNull(row(posts, "Which sunscreen doesn't leave a white cast?"))

        // Page 1 of the pager is the article tab. It is selected by setting currentItem, and
        // settle lets its list load.
        need(activity, UserCollectFragment::class.java).requireView().findViewById<ViewPager>(R.id.vpUserCollect).currentItem = 1
        settle(1500)
        val articles = need(activity, CollectArticleFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvArticleList)
        assertNotNull(row(articles, "What is your beauty style?"))
    }

    @Test
    fun messageBoxOpensTheRepliesAndReadAllClearsTheRest() {
        val activity = UserKit.startOnMe(api) {
            val mine = post("My skincare question", false)
            UserKit.asUser(UserKit.otherUser("Maya2")) {
                // The comment comes from another user, so it counts as a reply on my post.
                component.forumApi.sendComment("v2", "comments", mine.postId!!, "Try a tinted one", false).blockingFirst()
            }
        }
        click(me(activity).findViewById(R.id.cellMsg), 1500)
        val box = need(activity, MsgBoxFragment::class.java).requireView()
        fun badge(cell: Int) = box.findViewById<View>(cell).findViewById<TextView>(R.id.tvMsgNum)
        // One unread reply and one system message are expected as badges.
        assertEquals("1", badge(R.id.cellMsgComment).text.toString())
        assertEquals("1", badge(R.id.cellMsgSystem).text.toString())

        click(box.findViewById(R.id.cellMsgComment), 1500)
        val replies = need(activity, MessageListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvMsgList)
        click(row(replies, "Try a tinted one"), 1500)
        assertNotNull(shown(activity, TopicDetailFragment::class.java))
        back(activity)
        // Two backs return from the post and the reply list to the message box. Opening the reply
        // must have marked it read and hidden its badge.
        back(activity)
        assertEquals(View.GONE, badge(R.id.cellMsgComment).visibility)

        // tvConfirm here reads all: the system badge hides and the server reports zero unread.
        click(box.findViewById(R.id.tvConfirm), 1500)
        assertEquals(View.GONE, badge(R.id.cellMsgSystem).visibility)
        assertEquals(0, component.getApi().totalUnreadMessageCount().blockingFirst().body()!!.data!!.count)
    }

    @Test
    fun deleteAllEmptiesTheSystemMessagesAndThePostInvites() {
        val activity = UserKit.startOnMe(api)
        click(me(activity).findViewById(R.id.cellMsg), 1500)
        click(need(activity, MsgBoxFragment::class.java).requireView().findViewById(R.id.cellMsgSystem), 1500)
        val page = need(activity, SystemMsgListFragment::class.java).requireView()
        assertNotNull(row(page.findViewById(R.id.rvMsgList), "Feedback"))

        click(page.findViewById(R.id.tvConfirm))
        // Delete all asks for confirmation first. After confirming, the empty view shows and the
        // server's list is empty.
        confirmDialog()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.emptyReloadView).visibility)
        assertTrue(component.getApi().systemMessageBoxesList(1, 20).blockingFirst().body()!!.data.isEmpty())

        // the same on the post invites: the waiting dialog closes and the list empties
        back(activity)
        click(need(activity, MsgBoxFragment::class.java).requireView().findViewById(R.id.cellMsgInvite), 1500)
        val invites = need(activity, TopicInviteMsgFragment::class.java).requireView()
        assertNotNull(row(invites.findViewById(R.id.rvMsgList), "Join the topic"))
        click(invites.findViewById(R.id.tvConfirm))
        confirmDialog()
        // The latest dialog, the waiting one shown after the confirm, must have closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, invites.findViewById<View>(R.id.emptyReloadView).visibility)
    }

    @Test
    fun psychologyTestsCellListsTheTests() {
        val activity = UserKit.startOnMe(api)
        click(me(activity).findViewById(R.id.cellPsychologyTest), 1500)
        val page = need(activity, TagArticleFragment::class.java).requireView()
        assertNotNull(row(page.findViewById(R.id.rvArticleList), "What is your beauty style?"))
    }

    @Test
    fun settingsOpenAboutAndTheAgreementAndLogoutClearsTheUser() {
        val activity = UserKit.startOnMe(api)
        click(me(activity).findViewById(R.id.cellSet))
        val settings = need(activity, SettingFragment::class.java).requireView()
        click(settings.findViewById(R.id.cellAboutApp))
        assertEquals("Version 1.0.2", need(activity, AboutFragment::class.java).requireView()
                .findViewById<TextView>(R.id.tvAppVersion).text.toString())
        back(activity)
        click(settings.findViewById(R.id.cellServeAgreement), 1500)
        assertNotNull(shown(activity, ArticleDetailFragment2::class.java))
        back(activity)

        click(settings.findViewById(R.id.cellAccountManager))
        click(need(activity, AccountManagerFragment::class.java).requireView().findViewById(R.id.tvLogout))
        // Logging out must clear the user in memory and in the user_data preference, then restart
        // the main activity with is_from_logout set.
        confirmDialog()
        assertNull(component.dataHelper.user)
        assertFalse(component.getSharedPreferences().contains("user_data"))
        val restart = shadowOf(activity.application).nextStartedActivity
        assertEquals(BeautyTouchMainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.getBooleanExtra("is_from_logout", false))
    }
}
