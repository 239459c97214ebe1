/*
 * Robolectric tests of the app's launch through AppStart.launch, against a local ApiServer that
 * setUp starts and points the app at and tearDown shuts down. One test stores a user first and
 * expects HomeFragment holding the article, forum and user fragments. The other stores no user and
 * expects UserInterestFragment with no HomeFragment.
 */
package com.zenmeza.beautytouch

import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleFragment
import com.zenmeza.beautytouch.ui.forum.ForumFragment
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.beautytouch.ui.user.UserFragment
import com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment
import com.zenmeza.framework.utils.DeviceIdHelper
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ApiServer

/** The app starts from the launcher intent against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var api: ApiServer

    @Before
    fun setUp() {
        api = ApiServer().start()
        AppStart.pointAt(api)
    }

    @After
    fun tearDown() = api.shutdown()

    @Test
    fun storedUserGetsHomeWithItsThreeTabs() {
        val component = BeautyTouchApp.superAppComponent
        val deviceId = DeviceIdHelper.getDeviceUniqueId(RuntimeEnvironment.getApplication())
        // Creates the anonymous user through the app's own API client, using the device id that
        // pointAt set, and saves it so the launch finds a stored user.
        val user = component.getApi().createAnonymousUserCall(deviceId).execute().body()!!.data!!
        component.dataHelper.saveUser(user)

        val activity = AppStart.launch() as BeautyTouchMainActivity
        // Keeps the main looper running so that the server's answers to the start requests are
        // handled before the fragments are checked.
        AppStart.settle(2000)

        val home = activity.findFragment(HomeFragment::class.java)
        assertNotNull(home)
        assertNotNull(home!!.findFragment(ArticleFragment::class.java))
        assertNotNull(home.findFragment(ForumFragment::class.java))
        assertNotNull(home.findFragment(UserFragment::class.java))
    }

    @Test
    fun firstStartWithoutUserShowsInterests() {
        val activity = AppStart.launch() as BeautyTouchMainActivity
        AppStart.settle(1500)

        assertNotNull(activity.findFragment(UserInterestFragment::class.java))
        // Without a stored user, the interest screen comes first and Home is not built.
        assertNull(activity.findFragment(HomeFragment::class.java))
    }
}
