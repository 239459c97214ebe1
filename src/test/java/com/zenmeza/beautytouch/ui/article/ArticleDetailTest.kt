/*
 * Follows one article from the recommended feed into its detail fragment. The test checks that the
 * page's WebView loads, that collect toggles with a toast each way, and that sharing to Facebook
 * starts Facebook's activity with the article link. Back then returns to the feed. ArticleKit
 * starts a signed-in app and handles taps, settling the UI after each one before the next step
 * checks it.
 */
package com.zenmeza.beautytouch.ui.article

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.ApiServer

/** An article opened from the feed: its web page, collect, share to Facebook, back. */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own server, shut down
     * after.
     */
    private val api = ApiServer().start()

    @After
    fun tearDown() = api.shutdown()

    /**
     * Searches depth-first through the view tree and returns the first WebView it meets, or null
     * if there is none.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { webView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun theArticlePageLoadsCollectsSharesAndGoesBack() {
        val activity = ArticleKit.start(api)
        ArticleKit.open(activity, "Five-minute makeup")
        val page = need(activity, ArticleDetailFragment2::class.java).requireView()
        assertTrue(shadowOf(webView(page)).lastLoadedUrl.contains("pages/articles/"))

        val favourite = page.findViewById<View>(R.id.ivFavourite)
        assertFalse(favourite.isSelected)
        // Each click flips the selected state, and the latest toast reports the new state.
        click(favourite)
        assertTrue(favourite.isSelected)
        assertEquals(activity.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast())
        click(favourite)
        assertFalse(favourite.isSelected)
        assertEquals(activity.getString(R.string.uncollect_success), ShadowToast.getTextOfLatestToast())

        click(page.findViewById(R.id.ivShare))
        // The share sheet is the most recent popup window the application showed.
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(sheet.isShowing)
        click(sheet.contentView.findViewById(R.id.shareFacebook))
        // Facebook's share screen opens with the article's link, and the sheet closes
        val facebook = shadowOf(activity).nextStartedActivity
        assertEquals("com.facebook.FacebookActivity", facebook.component!!.className)
        // The link is read from the params bundle inside the method arguments that the Facebook
        // activity receives.
        val link = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")!!.getBundle("params")!!.getString("link")!!
        assertTrue(link, link.contains("pages/articles/") && link.endsWith("origin_share_app_name_olibia=Facebook"))
        assertFalse(sheet.isShowing)

        // no web history: back leaves the article for the feed
        activity.onBackPressed()
        // Waiting 500 ms lets the fragment change after back finish before the test checks which
        // fragment is shown.
        ArticleKit.settle(500)
        assertNull(ArticleKit.shown(activity, ArticleDetailFragment2::class.java))
        assertNotNull(ArticleKit.shown(activity, RecommendFragment::class.java))
    }
}
