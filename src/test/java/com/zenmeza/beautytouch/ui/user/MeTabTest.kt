/*
 * Tests the Me tab and the pages reached from it. It covers how the tab looks when signed in and
 * when anonymous, nickname rules, an avatar upload through the gallery picker, and following back
 * a user who follows the current user. Each change made in the UI is checked against both the
 * server, through component's API, and the locally cached user in dataHelper. The two helpers read
 * the content text of an included cell and the count text of a relation view inside the Me page.
 */
package com.zenmeza.beautytouch.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.article.ArticleKit
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.settle
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment
import com.zenmeza.beautytouch.ui.user.UserKit.component
import com.zenmeza.beautytouch.ui.user.UserKit.me
import com.zenmeza.beautytouch.ui.user.UserKit.top
import java.io.File
import java.io.FileOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ApiServer

/** The Me tab, editing the profile, other users and follows. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    /**
     * A new server for each test instance, stopped in tearDown even if a test has already stopped
     * it.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() {
        runCatching { api.shutdown() }
    }

    /**
     * cell is the id of an included cell layout, and its shown value is the inner tvCellContent.
     */
    private fun cellContent(root: View, cell: Int) = root.findViewById<View>(cell).findViewById<TextView>(R.id.tvCellContent)

    /**
     * Reads the tvCount text inside a relation view, such as the fans or following view.
     */
    private fun relationCount(root: View, id: Int) = root.findViewById<View>(id).findViewById<TextView>(R.id.tvCount).text.toString()

    @Test
    fun meTabShowsTheNameAndUnreadMessagesAndHidesThePeriodCells() {
        val activity = UserKit.startOnMe(api)
        val me = me(activity)
        // The shown name must match the user cached in dataHelper.
        assertEquals(component.dataHelper.user!!.name, me.findViewById<TextView>(R.id.tvName).text.toString())
        // a new user finds a welcome message and a post invite
        assertEquals("2", cellContent(me, R.id.cellMsg).text.toString())
        // Signed in, the settings cell shows, and the About and period-setting cells are hidden.
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.cellSet).visibility)
        assertEquals(View.GONE, me.findViewById<View>(R.id.cellAboutApp).visibility)
        assertEquals(View.GONE, me.findViewById<View>(R.id.cellPeriodSetting).visibility)
    }

    @Test
    fun anAnonymousUserIsAskedToLogIn() {
        val activity = ArticleKit.start(api, signedIn = false)
        click(UserKit.bottomBar(activity).getItem(2))
        val me = me(activity)
        // Signed out, the name slot shows the not-logged-in text, settings are hidden and About is
        // shown.
        assertEquals(activity.getString(R.string.no_login), me.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, me.findViewById<View>(R.id.cellSet).visibility)
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.cellAboutApp).visibility)
    }

    @Test
    fun nicknameNeedsTwoToFifteenCharactersAndShowsOnTheMeTab() {
        val activity = UserKit.startOnMe(api)
        click(me(activity).findViewById(R.id.userHeader))
        click(top(activity).view!!.findViewById(R.id.cellNickName))
        val page = need(activity, SetNameFragment::class.java).requireView()
        val name = page.findViewById<EditText>(R.id.etName)
        val confirm = page.findViewById<View>(R.id.tvConfirm)

        // One character is under the minimum of two, so the error shows and Confirm is disabled.
        name.setText("N")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tvError).visibility)
        assertEquals(false, confirm.isEnabled)
        // This name has 19 characters, over the maximum of 15, so Confirm stays disabled.
        name.setText("Nour of the sixteen")
        assertEquals(false, confirm.isEnabled)
        // Eight characters with the spaces, four without. The error clears, and the server later
        // stores "Nour", so the spaces are trimmed before the check and the save.
        name.setText("  Nour  ")
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvError).visibility)
        click(confirm, 2000)

        // The new name is read back from the server, then from the Me tab, which shows that both
        // were updated.
        assertEquals("Nour", component.getApi().getUser().blockingFirst().body()!!.data!!.name)
        assertEquals("Nour", me(activity).findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun avatarFromTheGalleryIsUploaded() {
        val activity = UserKit.startOnMe(api)
        val before = component.dataHelper.user!!.avatar
        click(me(activity).findViewById(R.id.userHeader))
        click(top(activity).view!!.findViewById(R.id.llHeaderAvatar))
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the choice dialog is the gallery option, the second entry.
        choice.listView.performItemClick(null, 1, 1)
        settle()

        val png = File(RuntimeEnvironment.getApplication().cacheDir, "me.png")
        // An 8 × 8 PNG written to the cache directory stands as the picked image.
        FileOutputStream(png).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val request = shadowOf(activity).nextStartedActivityForResult
        // The request must be an ACTION_GET_CONTENT picker. The result is fed back as RESULT_OK
        // with the file's Uri as its data.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        settle(2000)

        val after = component.getApi().getUser().blockingFirst().body()!!.data!!.avatar
        assertNotNull(after)
        assertNotEquals(before, after)
        // The server's new avatar must differ from the old one and also match the cached user.
        assertEquals(after, component.dataHelper.user!!.avatar)
    }

    @Test
    fun followingAFanBackRaisesHerFansAndMyFollowingCounts() {
        // Before the app starts, the other user "Nour" follows the current user through the API,
        // so the Me tab opens with one fan.
        val activity = UserKit.startOnMe(api) {
            val myId = component.dataHelper.user!!.id!!
            UserKit.asUser(UserKit.otherUser("Nour")) { component.getApi().friendShipFollow(myId).blockingFirst() }
        }
        assertEquals("1", relationCount(me(activity), R.id.urvFans))
        click(me(activity).findViewById(R.id.urvFans))
        val fans = need(activity, FollowListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvFollowList)
        click(row(fans, "Nour"), 2000)

        val her = need(activity, OtherUserFragment::class.java).requireView()
        // Her fans count is 0, since the current user does not follow her yet.
        assertEquals("0", her.findViewById<TextView>(R.id.tvFansCount).text.toString())
        // Following her back raises her fans count to 1 and the current user's following count to
        // 1. The server's list of followed users is then exactly ["Nour"].
        click(her.findViewById(R.id.followView), 2000)
        assertEquals("1", her.findViewById<TextView>(R.id.tvFansCount).text.toString())
        assertEquals("1", relationCount(me(activity), R.id.urvIdols))
        assertEquals(listOf("Nour"), component.getApi().myIdolsList(1, 20).blockingFirst().body()!!.data.map { it.name })
    }
}
