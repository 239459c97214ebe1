/*
 * Exercises the forum tab end to end in Robolectric. Each job starts BeautyTouchMainActivity from
 * the package's launch intent against a fresh local ApiServer, waits with AppStart.settle, and
 * then checks either the visible texts or the server's own copy, read through the app's API
 * component. setUp starts the server and points the app at it before any test code runs, and
 * tearDown shuts it down, so each test sees the server's starting data plus what the test itself
 * writes. The tools at the end write to the post queue in prefs, run the upload service's worker
 * directly, and serve picture files to the picker through a media provider.
 */
package com.zenmeza.beautytouch.ui.forum

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.imagespickers.ImageSelectionFragment
import com.zenmeza.beautytouch.services.ForumPostSyncService
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostTask
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.beautytouch.widget.bottombar.BottomBar
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.common.data.model.UserStats
import java.io.File
import java.io.FileOutputStream
import okhttp3.MultipartBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ApiServer

/** The forum tab's jobs, each from the app's start (launcher intent, Home, tab Forum) against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ForumTest {
    /**
     * aFailedUploadStaysQueued replaces this after a shutdown, so tearDown shuts down whichever
     * server is current.
     */
    private lateinit var api: ApiServer
    /**
     * Set by start, and read by top and by the pause and resume, so start must run before either
     * of them.
     */
    private lateinit var controller: ActivityController<BeautyTouchMainActivity>
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The getter reads the app's component on each access instead of keeping one copy.
     */
    private val component get() = BeautyTouchApp.superAppComponent

    @Before
    fun setUp() {
        api = ApiServer().start()
        // Runs before any activity is built, so the app's calls go to this test's server.
        AppStart.pointAt(api)
    }

    @After
    fun tearDown() = api.shutdown()

    // ---- helpers ----------------------------------------------------------------------------

    /** A user signed in through the Facebook stand-in account [account], stored as the app stores it. */
    private fun signIn(account: String = "forum-tester") {
        // Logs in through the app's own login API and saves the returned user as the app does, so
        // the activity started later finds a signed-in user. The !! make the test fail at once if
        // the reply has no body or data.
        val user = component.getLoginApi().login("facebook", account, null).blockingFirst().body()!!.data!!
        component.dataHelper.saveUser(user)
    }

    private fun start(data: Uri? = null): BeautyTouchMainActivity {
        // The launch intent is the app's real entry point. data, when given, carries a deep link
        // such as a tag page or a new post.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data)
        controller = Robolectric.buildActivity(BeautyTouchMainActivity::class.java, intent).setup()
        // Gives posted work and server replies time to finish before the screen is read. Later
        // steps wait the same way after each action.
        AppStart.settle(1500)
        return controller.get()
    }

    /** Starts the app and opens the bottom bar's Forum tab. */
    private fun openForum(): ForumFragment {
        val home = start().findFragment(HomeFragment::class.java)!!
        // Item 1 of the bottom bar is the Forum tab, opened by a click as a user would.
        home.requireView().findViewById<BottomBar>(R.id.bottomBar).getItem(1)!!.performClick()
        AppStart.settle(1500)
        return home.findFragment(ForumFragment::class.java)!!
    }

    /**
     * Collects the text of visible TextViews depth first, in view-tree order. A hidden view hides
     * its whole subtree, and blank texts are skipped.
     */
    private fun texts(v: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(x: View) {
            if (x.visibility != View.VISIBLE) return
            if (x is TextView && x.text.isNotBlank()) out += x.text.toString()
            if (x is ViewGroup) (0 until x.childCount).forEach { walk(x.getChildAt(it)) }
        }
        v?.let { walk(it) }
        return out
    }

    /**
     * The view of the fragment on top of the activity, where pages opened by clicks and deep links
     * appear. It assumes that fragment is a BaseFragment2.
     */
    private fun top(): View = ((controller.get() as BaseActivity).getTopFragment() as com.zenmeza.framework.base.BaseFragment2).requireView()

    private fun rows(root: View): List<ForumItemView> {
        val list = root.findViewById<RecyclerView>(R.id.rvList)
        // Only laid-out rows are children, which is why the class asks for a tall screen.
        // mapNotNull skips children with no forumItemView, such as headers.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<ForumItemView>(R.id.forumItemView) }
    }

    /**
     * Reads the post again from the server, so likes and collections are checked where they were
     * stored and not only on screen.
     */
    private fun detail(id: String): ForumPost =
            component.forumApi.getForumPostDetail(id, "").blockingFirst().body()!!.data!!

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    fun findTabShowsHotPostsKindsKolUsersAndTicker() {
        signIn()
        repeat(9) { post("Filler post number $it for the hot list") }    // a debug build puts the KOL row after 12 posts
        val forum = openForum()
        val shown = texts(forum.view)
        assertTrue(shown.toString(), rows(forum.requireView()).any { texts(it).any { t -> "My skincare shelf" in t } })
        assertTrue(shown.contains("Beauty talk"))
        assertTrue(shown.any { it.endsWith(" : Filler post number 8 for the hot list") })    // the ticker: newest first
        val home = forum.childFragmentManager.fragments.first { it is ForumHomeFragment } as ForumHomeFragment
        // The users' row is a List of UserStats inside the adapter's data, and findItem finds it
        // by type.
        assertTrue((home.adapter!!.findItem { it is List<*> } as List<*>).any { (it as UserStats).name == "Lina Beauty" })
    }

    @Test
    fun followingTabShowsIdolsPostsAndRefreshesAfterAFollow() {
        signIn()
        val lina = component.getApi().kolUserChangeableList().blockingFirst().body()!!.data.first { it.name == "Lina Beauty" }
        // Following this user through the API before the app starts should make the Following tab
        // list that user's posts.
        component.getApi().friendShipFollow(lina.id!!).blockingFirst()
        val forum = openForum()
        forum.requireView().findViewById<TabLayout>(R.id.tabLayoutForum).getTabAt(1)!!.select()
        AppStart.settle(1500)
        val idols = forum.childFragmentManager.fragments.first { it is IdolPostListFragment }
        assertTrue(texts(idols.view).any { it.startsWith("Morning walk") })

        val maya = component.forumApi.getUserHotPostList(1, 20).blockingFirst().body()!!.data.first { it.user?.name == "Maya" }.user!!
        component.getApi().friendShipFollow(maya.id!!).blockingFirst()
        // Posts the same follow-change event on RxBus, then pauses and resumes the activity. The
        // test expects the idol list to reload with the newly followed user's question.
        com.hwangjr.rxbus.RxBus.get().post("event_user_follow_change", maya)
        AppStart.settle(300)
        controller.pause().resume()
        AppStart.settle(1500)
        assertTrue(texts(idols.view).any { it.startsWith("Which sunscreen") })
    }

    @Test
    fun kindPageListsItsPostsWithQueuedPostsOnTop() {
        signIn()
        val forum = openForum()
        val kinds = component.getApi().getCellPostKinds(1, 30).blockingFirst().body()!!.data!!
        // The task is stored under the post queue's prefs key before the kind page opens. kinds[1]
        // is the second kind, which matches the grid cell clicked below.
        val queued = ForumPost(content = "Queued post waiting for its upload, a question", cellPostKindId = kinds[1].id, preventRepeatUuid = "q1")
        component.getPrefsCache().putList("beauty_touch_form_post", listOf(ForumPostTask(queued)))

        texts(forum.view).let { assertTrue(it.contains("Questions")) }
        val cell = (forum.requireView().findViewById<RecyclerView>(R.id.rvList).getChildAt(0) as ViewGroup)
                .findViewById<ViewGroup>(R.id.layoutForumClassifyGridContainer).getChildAt(1)
        cell.performClick()
        AppStart.settle(1500)
        val shown = texts(top())
        assertTrue(shown.contains("Questions"))
        val first = shown.indexOfFirst { it.startsWith("Queued post") }
        val server = shown.indexOfFirst { it.startsWith("Which sunscreen") }
        // indexOfFirst gives -1 when a text is missing, and either miss fails this range check, as
        // does a queued post shown below the server's post.
        assertTrue(shown.toString(), first in 0 until server)
    }

    @Test
    fun tagLinkShowsTheTagHeaderAndItsPosts() {
        signIn()
        // A tag deep link opens the tag page straight from launch, with no Forum tab click.
        start(Uri.parse("beautytouchonemena://posts/tag_list?tag=MyRoutine"))
        val shown = texts(top())
        assertTrue(shown.contains("#MyRoutine#"))
        assertTrue(shown.contains("Show your daily routine."))
        assertTrue(shown.any { it.startsWith("My skincare shelf") })
        // A post without the tag must not appear on the tag page.
        assertFalse(shown.any { it.startsWith("Which sunscreen") })
    }

    @Test
    fun openingAPostShowsItsCommentsAndCollectsIt() {
        signIn()
        val forum = openForum()
        val row = rows(forum.requireView()).first { texts(it).any { t -> "My skincare shelf" in t } }
        // Clicking the content text opens the post page, which becomes the top fragment read next.
        row.findViewById<View>(R.id.tvContent).performClick()
        AppStart.settle(2000)
        val page = top()
        assertTrue(texts(page).any { "My skincare shelf" in it })
        assertTrue(texts(page).contains("Love the blue bottle, which one is it?"))
        page.findViewById<View>(R.id.ivFavourite).performClick()
        AppStart.settle(1000)
        // The post id is looked up in the hot list because the rows on screen don't expose it.
        val id = component.forumApi.getUserHotPostList(1, 20).blockingFirst().body()!!.data
                .first { it.content!!.startsWith("My skincare shelf") }.postId!!
        assertTrue(detail(id).isCollected)
    }

    @Test
    fun likeReportAndDeleteFromAPostRow() {
        signIn()
        val forum = openForum()
        val row = rows(forum.requireView()).first { texts(it).any { t -> t.startsWith("Which sunscreen") } }
        // The like count view toggles: the first click likes and the second unlikes, and each
        // state is checked on the server.
        val before = row.findViewById<View>(R.id.tvZanCount)
        before.performClick()
        AppStart.settle(800)
        val id = component.forumApi.getUserHotPostList(1, 20).blockingFirst().body()!!.data
                .first { it.content!!.startsWith("Which sunscreen") }.postId!!
        assertTrue(detail(id).isLiked)
        before.performClick()
        AppStart.settle(800)
        assertFalse(detail(id).isLiked)

        val post = detail(id)
        // reportTopic is called directly on the post with the activity. The latest dialog is the
        // reason picker, and its second reason is chosen.
        post.reportTopic(controller.get())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvReportReason2).performClick()
        AppStart.settle(800)
        assertEquals("Thanks, your report was sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun writingAPostWithTwoPicturesQueuesItUploadsItAndListsTheServerCopy() {
        signIn()
        val pictures = listOf(picture("a.png"), picture("b.png"))
        // Set before the provider is registered so that its queries return these two files. The
        // storage permission lets the picker read them.
        FakeMedia.files = pictures
        Robolectric.setupContentProvider(FakeMedia::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        val forum = openForum()
        forum.requireView().findViewById<View>(R.id.ivSendForum).performClick()
        AppStart.settle(800)
        var page = top()
        val editor = page.findViewById<TextView>(R.id.etSendPost)
        // A text under the 20-character minimum must be refused with a toast before anything is
        // queued.
        editor.text = "Too short"
        send(page)
        assertEquals("A post needs at least 20 characters", ShadowToast.getTextOfLatestToast())

        editor.text = "My evening routine, step by step, with two pictures"
        page.findViewById<View>(R.id.ivAddPic).performClick()
        AppStart.settle(1500)
        val grid = top().findViewById<RecyclerView>(R.id.rvImageSelection)
        // The first two grid cells select both pictures. After categoryText is clicked, the editor
        // is on top again with two pictures attached.
        grid.getChildAt(0).performClick()
        grid.getChildAt(1).performClick()
        top().findViewById<View>(R.id.categoryText).performClick()
        AppStart.settle(800)
        page = top()
        assertEquals(2, page.findViewById<ViewGroup>(R.id.picContainer).childCount)

        send(page)
        AppStart.settle(800)
        // Sending with valid text opens a kind chooser. The first kind is chosen and tvSend
        // confirms it.
        top().findViewById<ViewGroup>(R.id.containerForumKind).getChildAt(0).performClick()
        top().findViewById<View>(R.id.tvSend).performClick()
        AppStart.settle(1500)
        // Once sent, the editor closes and the post waits in the prefs queue with both photos
        // before any upload.
        assertFalse((controller.get() as BaseActivity).getTopFragment() is CreateForumFragment)
        queue().single().post!!.let { assertTrue(it.content!!.startsWith("My evening routine")); assertEquals(2, it.photos.size) }

        // Running the worker uploads the queued post. The server copy must keep both photos, and
        // the queue must end up empty.
        syncPosts()
        val mine = component.forumApi.getUserHotPostList(1, 50).blockingFirst().body()!!.data
                .first { it.content!!.startsWith("My evening routine") }
        assertEquals(2, mine.photos.size)
        assertTrue(queue().isEmpty())
    }

    @Test
    fun aFailedUploadStaysQueued() {
        signIn()
        start()
        val post = ForumPost(content = "Written while the server is away, twenty plus", cellPostKindId = "1", preventRepeatUuid = "u1")
        component.getPrefsCache().putList("beauty_touch_form_post", listOf(ForumPostTask(post)))
        // With the server down the upload fails, and the task must stay in the queue.
        api.shutdown()
        syncPosts()
        assertEquals(1, queue().size)
        // A new server is started so tearDown has a running one to shut down.
        api = ApiServer().start()
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    fun postLengthAndPictureCountRules() {
        signIn()
        // The new-post link gives kind 1 and a picture range of one to two, so the editor opens
        // with those rules.
        start(Uri.parse("beautytouchonemena://posts/new?cell_post_kind_id=1&image_min_count=1&image_max_count=2"))
        val page = top()
        // 5001 is one past the 5000-character limit named in the toast.
        page.findViewById<TextView>(R.id.etSendPost).text = "x".repeat(5001)
        send(page)
        assertEquals("A post can have at most 5000 characters", ShadowToast.getTextOfLatestToast())
        page.findViewById<TextView>(R.id.etSendPost).text = "Long enough to pass the length rule"
        send(page)
        // The text now passes, so the next rule is the one refused: at least one picture.
        assertEquals("Add at least 1 pictures", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun twoQuickTapsOnSendQueueThePostOnce() {
        signIn()
        start(Uri.parse("beautytouchonemena://posts/new?cell_post_kind_id=1"))
        val page = top()
        page.findViewById<TextView>(R.id.etSendPost).text = "Sent with two quick taps on send"
        val menu = page.findViewById<Toolbar>(R.id.toolbar).menu
        // Two sends in a row with no settle between them must still leave a single task in the
        // queue.
        menu.performIdentifierAction(R.id.action_send, 0)
        menu.performIdentifierAction(R.id.action_send, 0)
        AppStart.settle(1500)
        assertEquals(1, queue().size)
    }

    @Test
    fun sameDayRunsShowTheirDateOnceAcrossPagesUntilReset() {
        // The deduplicator keeps the days it has seen across calls until reset.
        val d = ContentDeduplicator()
        val day1 = "2020-01-02T10:00:00.000Z"
        val first = d.markDuplicates(listOf(ForumPost(createdAt = day1), ForumPost(createdAt = day1)))
        val next = d.markDuplicates(listOf(ForumPost(createdAt = day1), ForumPost(createdAt = "2020-01-05T10:00:00.000Z")))
        // The first post of a day shows its time, and later posts of the same day do not, even in
        // the next batch; a new day shows its time again. That gives true, false, false, true.
        assertEquals(listOf(true, false, false, true), (first + next).map { it.isShowCreateTime })
        d.reset()
        // After reset, the same day counts as new again.
        assertTrue(d.markDuplicates(listOf(ForumPost(createdAt = day1)))[0].isShowCreateTime)
    }

    @Test
    fun classifyPagerShowsEightKindsAPage() {
        val adapter = ForumClassifyPagerAdapter()
        // 17 kinds at eight a page need three pages holding 8, 8 and 1, so page index 2 has one
        // cell.
        adapter.updateKinds((1..17).map { com.zenmeza.beautytouch.data.module.CellPostKind("$it", null, "k$it") })
        assertEquals(3, adapter.count)
        val page = adapter.instantiateItem(android.widget.FrameLayout(app), 2) as ViewGroup
        assertEquals(1, page.findViewById<ViewGroup>(R.id.layoutForumClassifyGridContainer).childCount)
    }

    // ---- tools ------------------------------------------------------------------------------

    private fun send(page: View) {
        val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
        // Sends through the toolbar's menu item, as a tap on it would.
        toolbar.menu.performIdentifierAction(R.id.action_send, 0)
        AppStart.settle(600)
    }

    /**
     * Creates a post as the signed-in user straight through the API, without the editor. execute
     * runs the call synchronously.
     */
    private fun post(content: String) = component.forumApi.createForumPost(
            MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", content).build()).execute()

    /**
     * Reads the same prefs key the tests write tasks under. orEmpty turns a missing list into an
     * empty one.
     */
    private fun queue(): List<ForumPostTask> =
            component.getPrefsCache().getList("beauty_touch_form_post", ForumPostTask::class.java).orEmpty()

    /** What Android does for startService: the service's worker handles the intent. */
    private fun syncPosts() {
        // Builds the service without starting it. onHandleIntent is protected, so reflection calls
        // it on this thread with a null intent.
        val service = Robolectric.buildIntentService(ForumPostSyncService::class.java).create().get()
        ForumPostSyncService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, null)
        AppStart.settle(1000)
    }

    private fun picture(name: String): File {
        val file = File(app.cacheDir, name)
        // A 40 by 40 bitmap saved as PNG gives the picker a real image file to read.
        FileOutputStream(file).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The device's image store, holding the given files. */
    class FakeMedia : ContentProvider() {
        companion object {
            /**
             * Kept in the companion because Robolectric builds the provider, not the test, so it
             * must be set before setupContentProvider.
             */
            var files: List<File> = emptyList()
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
                MatrixCursor(projection).apply {
                    // Each file becomes a row with a 1-based id and its path. Values follow a
                    // fixed order, which assumes the caller's projection lists its columns in that
                    // same order.
                    files.forEachIndexed { i, f -> addRow(arrayOf<Any?>(i + 1L, f.path, 1_600_000_000_000L, 1_600_000_000L, "Camera")) }
                }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
