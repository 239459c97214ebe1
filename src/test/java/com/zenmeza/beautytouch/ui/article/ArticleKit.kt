package com.zenmeza.beautytouch.ui.article

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.Screens
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.framework.utils.DeviceIdHelper
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import standin.ApiServer

/** What the article tests share: the app started on its Articles tab, and a few view lookups. */
internal object ArticleKit {

    /**
     * Signs in (a Facebook account that the stand-in accepts, or an anonymous user), starts the
     * app from the launcher intent and waits for the recommended feed.
     */
    fun start(api: ApiServer, signedIn: Boolean = true, beforeLaunch: () -> Unit = {}): BeautyTouchMainActivity {
        AppStart.pointAt(api)
        val component = BeautyTouchApp.superAppComponent
        val user = if (signedIn) {
            // A new name on every call gives a fresh account, so no collect, like or follow from
            // an earlier run carries over.
            component.getLoginApi().login("facebook", "reader-" + System.nanoTime(), null)
                    .blockingFirst().body()!!.data!!
        } else {
            val deviceId = DeviceIdHelper.getDeviceUniqueId(RuntimeEnvironment.getApplication())
            component.getApi().createAnonymousUserCall(deviceId).execute().body()!!.data!!
        }
        // The user is stored before launch, so the app starts already signed in as this user.
        component.dataHelper.saveUser(user)
        // Runs after the user is stored and before the activity starts. For example, shutting the
        // server here makes the start see no server.
        beforeLaunch()
        val activity = AppStart.launch() as BeautyTouchMainActivity
        AppStart.settle(2500)
        // Starts at -1 so the first round never breaks, since the request count is never negative.
        var seen = -1
        // Stops once a 600 ms settle brings no new request. Counts 7, 9, 9 stop on the third
        // round. At most 20 rounds, about 12 s after the first 2.5 s.
        for (i in 0 until 20) {    // until the start's requests are all in, on a busy machine too
            if (seen == api.requestCount) break
            seen = api.requestCount
            AppStart.settle(600)
        }
        return activity
    }

    fun settle(millis: Long = 800) = AppStart.settle(millis)

    /** The fragment of this class that is shown, among the activity's and all their children. */
    fun <T : Fragment> shown(activity: FragmentActivity, cls: Class<T>): T? = Screens.find(activity, cls) { it.isVisible }

    fun <T : Fragment> need(activity: FragmentActivity, cls: Class<T>): T =
            shown(activity, cls).also { assertNotNull("${cls.simpleName} is shown", it) }!!

    /** Every shown text view under the view, with its text. */
    fun texts(root: View): List<TextView> {
        val out = mutableListOf<TextView>()
        fun walk(v: View) {
            // A hidden view's whole subtree is skipped. Blank texts are left out.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return out
    }

    fun text(root: View, text: String): TextView? = texts(root).firstOrNull { it.text.toString() == text }

    /** Lays the list out tall enough to bind all its rows. */
    fun layOut(list: RecyclerView, height: Int = 6000) {
        // EXACTLY specs force a 1080-wide list of the given height, so it binds as many rows as
        // fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
    }

    /** The row of the list that shows this text. */
    fun row(list: RecyclerView, text: String): View? {
        layOut(list)
        // Rows exist as child views only after layout. The text must match a whole TextView's
        // text.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text(it, text) != null }
    }

    /** Taps the row of the recommended feed that shows this title. */
    fun open(activity: BeautyTouchMainActivity, title: String) {
        val list = need(activity, RecommendFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvArticleList)
        // The feed fills from requests, so the row is waited for. The 2000 ms after the tap lets
        // the article open.
        click(AppStart.waitFor("the feed row \"$title\"", clock = true) { row(list, title) }, 2000)
    }

    /** Clicks; throttled listeners drop a second click on the same view within half a second. */
    fun click(view: View?, wait: Long = 1200) {
        assertNotNull("view to click", view)
        view!!.performClick()
        settle(wait)
    }
}
