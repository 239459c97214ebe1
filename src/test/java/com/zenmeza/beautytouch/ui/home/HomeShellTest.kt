/*
 * Tests three parts of the main activity shell. The first is the Me tab's red dot for unread
 * messages. The second is the update dialog, driven by version fields set on the server's store.
 * The third is the rate-app dialog, which shows once the stored first-open time is more than a
 * week old. The store is pulled out of the ApiServer's private field so that versions can be set
 * before the app starts. relaunch finishes the activity and starts a new one, and ShadowDialog
 * keeps every dialog shown in the test, so update dialogs can be counted across launches.
 */
package com.zenmeza.beautytouch.ui.home

import android.view.View
import android.widget.TextView
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointGroup
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleKit
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.forum.ForumTagFragment
import com.zenmeza.beautytouch.ui.user.UserKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.ApiServer
import standin.Store

/** The home shell's red dot, update check and rate-the-app dialog. */
@RunWith(RobolectricTestRunner::class)
class HomeShellTest {
    private val api = ApiServer().start()
    /**
     * Read through reflection from ApiServer's private "store" field, so the test can change what
     * the server reports.
     */
    private val store = ApiServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(api) as Store

    @After
    fun tearDown() {
        // Wrapped so that an exception from shutting down a server that is already stopped cannot
        // fail the teardown.
        runCatching { api.shutdown() }
    }

    /**
     * Finishes the old activity, starts a new one through AppStart, and waits 2000 ms so the
     * start-up requests and dialogs run before it returns.
     */
    private fun relaunch(old: BeautyTouchMainActivity): BeautyTouchMainActivity {
        old.finish()
        return (AppStart.launch() as BeautyTouchMainActivity).also { AppStart.settle(2000) }
    }

    @Test
    fun meTabDotShowsUnreadMessagesUntilTheTabIsOpened() {
        // a new user finds a welcome message and a post invite in the box
        val activity = ArticleKit.start(api)
        // Item 2 of the bottom bar is the Me tab, and ivMsgTip is its red dot.
        val tip = UserKit.bottomBar(activity).getItem(2)!!.findViewById<View>(R.id.ivMsgTip)
        assertEquals(View.VISIBLE, tip.visibility)

        click(UserKit.bottomBar(activity).getItem(2))
        assertEquals(View.GONE, tip.visibility)
        // Opening the tab clears the PersonalTab group in the red point manager, not just the dot
        // view.
        assertFalse(BeautyTouchApp.superAppComponent.redPointManager.hasRedPoint(RedPointGroup.PersonalTab))
    }

    @Test
    fun updateDialogShowsOncePerVersionAndOnEveryStartWhenForced() {
        // Update dialogs are told apart from any other shown dialog by their tvUpdateContent view.
        fun updateDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.tvUpdateContent) != null }
        // Set before the first start, so the first launch already sees a newer version on offer.
        store.latestVersion = "1.1.0"
        var activity = ArticleKit.start(api)
        val dialog = updateDialogs().single()
        assertEquals("What's new in 1.1.0", dialog.findViewById<TextView>(R.id.tvUpdateContent).text.toString())
        dialog.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(dialog.isShowing)

        activity = relaunch(activity)
        // Still one after the relaunch, so a version whose dialog was closed is not offered again.
        assertEquals(1, updateDialogs().size)

        // A minimum version equal to the latest one makes the update forced. The next start shows
        // a second dialog, and that dialog hides its close button.
        store.minVersion = "1.1.0"
        relaunch(activity)
        assertEquals(2, updateDialogs().size)
        assertEquals(View.GONE, updateDialogs().last().findViewById<View>(R.id.ivClose).visibility)
    }

    @Test
    fun rateDialogAWeekAfterTheFirstOpenLeadsToFeedback() {
        val activity = ArticleKit.start(api) {
            // The first open is set 8 days back. That is 8 × 24 × 3600 × 1000 = 691,200,000 ms,
            // kept in Long arithmetic by 1000L, which puts it past the one-week mark.
            RuntimeEnvironment.getApplication().getSharedPreferences("app_comment_tutorial", 0).edit()
                    .putLong("app_comment_first_open_time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit()
        }
        // With that stored time, the latest dialog after start is expected to be the rate dialog,
        // with its feedback button.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog.findViewById(R.id.tvFeedBack))
        click(dialog.findViewById(R.id.tvFeedBack), 2000)
        assertFalse(dialog.isShowing)
        // the feedback tag's page, with the tag's header, under the name this build opens
        val tag = ArticleKit.shown(activity, ForumTagFragment::class.java)!!
        assertNotNull(ArticleKit.row(tag.requireView().findViewById(R.id.rvList), "#${tag.arguments!!.getString("tag")}#"))
    }
}
