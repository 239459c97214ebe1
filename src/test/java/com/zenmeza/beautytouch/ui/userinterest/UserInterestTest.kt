package com.zenmeza.beautytouch.ui.userinterest

import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleFragment
import com.zenmeza.beautytouch.ui.article.ArticleKit
import com.zenmeza.beautytouch.ui.article.ArticleKit.click
import com.zenmeza.beautytouch.ui.article.ArticleKit.need
import com.zenmeza.beautytouch.ui.article.ArticleKit.row
import com.zenmeza.beautytouch.ui.article.ArticleKit.shown
import com.zenmeza.beautytouch.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiServer
import unnamed.ArticleSection
import unnamed.ArticleSectionGroup

/** Choosing interests, on the first start and from the Articles tab. */
@RunWith(RobolectricTestRunner::class)
class UserInterestTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly started server
     * and starts with no server-side choices.
     */
    private val api = ApiServer().start()
    private val component get() = BeautyTouchApp.superAppComponent

    @After
    fun tearDown() {
        // The third test has already stopped the server, so runCatching keeps a failure of a
        // second shutdown from failing the test.
        runCatching { api.shutdown() }
    }

    private fun grid(activity: BeautyTouchMainActivity) =
            need(activity, UserInterestFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvForumSections)

    private fun choose(activity: BeautyTouchMainActivity, name: String) =
            click(row(grid(activity), name)!!.findViewById(R.id.layoutAddInterest))

    /**
     * The list is flattened across groups, so a section is found by name whichever group holds it;
     * first throws if no section has that name.
     */
    private fun serverSectionId(name: String) = component.getApi().getForumSections().blockingFirst().body()!!
            .data.flatMap { it.sections }.first { it.name == name }.id

    private fun chosenOnServer() = component.getApi().getUserSelectedSectionIds().blockingFirst().body()!!.data

    @Test
    fun firstStartSavesTheChoiceAsANewAnonymousUserAndOpensHome() {
        AppStart.pointAt(api)
        val activity = AppStart.launch() as BeautyTouchMainActivity
        AppStart.settle(1500)
        choose(activity, "Makeup")
        assertTrue(row(grid(activity), "Makeup")!!.findViewById<View>(R.id.ivAddInterest).isSelected)
        click(need(activity, UserInterestFragment::class.java).requireView().findViewById(R.id.tvToolbarDone), 2500)

        val user = component.dataHelper.user
        assertNotNull(user)
        assertTrue(user!!.isAnonymous)
        // The server must hold exactly one id, the Makeup section's, so no other section counts as
        // chosen.
        assertEquals(setOf(serverSectionId("Makeup")), chosenOnServer())
        assertNotNull(shown(activity, HomeFragment::class.java))
        assertNull(activity.findFragment(UserInterestFragment::class.java))
    }

    @Test
    fun fromTheArticlesTabTheChoiceIsSavedAndThePageCloses() {
        val activity = ArticleKit.start(api)
        click(need(activity, ArticleFragment::class.java).requireView().findViewById(R.id.ivArticleMenu))
        choose(activity, "Hair")
        click(need(activity, UserInterestFragment::class.java).requireView().findViewById(R.id.tvToolbarDone), 2000)

        assertEquals(setOf(serverSectionId("Hair")), chosenOnServer())
        assertNull(shown(activity, UserInterestFragment::class.java))
        assertNotNull(shown(activity, ArticleFragment::class.java))
    }

    @Test
    fun withoutTheServerTheCachedKindsAreShownElseTheBundledOnes() {
        AppStart.pointAt(api)
        // The server is stopped after the app has been pointed at it, so the launch gets no
        // section list from it; with nothing cached yet, Skincare can only come from the bundled
        // list.
        api.shutdown()
        var activity = AppStart.launch() as BeautyTouchMainActivity
        AppStart.settle(1500)
        assertNotNull(row(grid(activity), "Skincare"))

        // A group holding only Nails is cached under the key the app reads, so the next launch has
        // a cached list that differs from the bundled one.
        component.getDataCache().putList("cache_key_all_sections",
                listOf(ArticleSectionGroup("9", "Cached", listOf(ArticleSection("91", null, "Nails")))))
        // The activity is rebuilt so that the interest page loads its sections again and sees the
        // new cache entry.
        activity.finish()
        activity = AppStart.launch() as BeautyTouchMainActivity
        AppStart.settle(1500)
        assertNotNull(row(grid(activity), "Nails"))
        // Skincare must be absent, which shows that the cached list replaces the bundled one
        // rather than adding to it.
        assertFalse(row(grid(activity), "Skincare") != null)
    }
}
