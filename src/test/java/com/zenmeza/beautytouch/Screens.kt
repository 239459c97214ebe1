package com.zenmeza.beautytouch

import android.app.Activity
import android.view.View
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.common.data.model.User
import com.zenmeza.framework.utils.DeviceIdHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import standin.ApiServer

/** What the tests of the login and web jobs do in Android's place: start screens and hand back their results. */
object Screens {
    val app get() = RuntimeEnvironment.getApplication()
    val component get() = BeautyTouchApp.superAppComponent
    /**
     * Set by start; holds the last started main screen so a test can hand it new intents. Reading
     * it before any start throws.
     */
    lateinit var controller: org.robolectric.android.controller.ActivityController<BeautyTouchMainActivity>

    /** This device's id, as a device has one (Robolectric's has none until it is set). */
    fun device(): String = DeviceIdHelper.getDeviceUniqueId(app)
        ?: "device-1".also { android.provider.Settings.Secure.putString(app.contentResolver, "android_id", it) }

    /** A user of the API stand-in, made the way the first start makes one (an anonymous user of a device). */
    fun newAnonymousUser(device: String = device()): User =
        component.getApi().createAnonymousUserCall(device).execute().body()!!.data!!

    /** Starts the app with [user] stored (none: a first start) and waits for its first requests. */
    fun start(api: ApiServer, user: User? = newAnonymousUser(), data: android.net.Uri? = null): BeautyTouchMainActivity {
        AppStart.pointAt(api)
        // Makes sure the device has an id before the app reads one, so the app sees the same id
        // the user was made for.
        device()
        // With a null user nothing is stored, and the app sees a first start.
        user?.let { component.dataHelper.saveUser(it) }
        // A null [data] leaves the launcher intent as it is; a uri turns the start into a link.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data)
        // setup() takes the screen through create, start and resume before returning.
        controller = Robolectric.buildActivity(BeautyTouchMainActivity::class.java, intent).setup()
        val main = controller.get()
        AppStart.settle(1500)
        return main
    }

    /** The Home tab at [index] (0 articles, 1 forum, 2 me) selected; Home itself. */
    fun tab(main: BeautyTouchMainActivity, index: Int): HomeFragment {
        val home = find(main, HomeFragment::class.java)!!
        home.requireView().findViewById<com.zenmeza.beautytouch.widget.bottombar.BottomBar>(R.id.bottomBar).setCurrentItem(index)
        AppStart.settle(300)
        return home
    }

    /** The fragment of class [cls] (that passes [where]) wherever it sits in [main]'s fragment tree. */
    fun <F : android.support.v4.app.Fragment> find(main: android.support.v4.app.FragmentActivity, cls: Class<F>,
                                                   where: (F) -> Boolean = { true }): F? {
        // Depth first: a fragment is checked before its children, and the first match in that
        // order wins.
        fun walk(fm: android.support.v4.app.FragmentManager): F? {
            for (f in fm.fragments) {
                if (cls.isInstance(f) && where(cls.cast(f))) return cls.cast(f)
                walk(f.childFragmentManager)?.let { return it }
            }
            return null
        }
        return walk(main.supportFragmentManager)
    }

    /** The screen [from] started last for a result, built as Android would build it. */
    @Suppress("UNCHECKED_CAST")
    fun started(from: Activity): Pair<ShadowActivity.IntentForResult, Activity> {
        // Takes the entry off Robolectric's queue, so a second call sees the next one or fails.
        val started = shadowOf(from).nextStartedActivityForResult ?: error("no screen was started for a result")
        // Only explicit intents can be built here; one without a component throws.
        val cls = Class.forName(started.intent.component!!.className) as Class<Activity>
        return started to Robolectric.buildActivity(cls, started.intent).setup().get()
    }

    /** Hands the result of the finished [screen] back to [from]. */
    fun returnResult(from: Activity, started: ShadowActivity.IntentForResult, screen: Activity) {
        // A screen's result code and intent only count once it has called finish.
        check(screen.isFinishing) { "${screen.javaClass.simpleName} has not finished" }
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppStart.settle(300)
    }

    /** A sign-in screen answers at once: it is started and its answer handed back to [from]. */
    fun answerSignIn(from: Activity) {
        val (started, screen) = started(from)
        returnResult(from, started, screen)
    }

    /**
     * The id must be under [root]; a missing view throws.
     */
    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        AppStart.settle(300)
    }
}
