package com.zenmeza.beautytouch.answer

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.meltatec.answer.library.answer.AnswerQuestionActivity
import com.meltatec.answer.library.main.AnswerMainActivity
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.framework.AppContext
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import standin.ApiServer
import standin.QuizServer

/** What the quiz tests share: the app started from an answer_game link, the lobby, the game screen. */
internal object QuizKit {
    /**
     * Kept in opening order so closeAll can tear down the last opened first.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /** Stops the quiz screens a test opened, which closes their sockets. */
    fun closeAll() {
        // Game before lobby. runCatching keeps one failed teardown from leaving the rest open.
        controllers.reversed().forEach { c -> runCatching { c.pause().stop().destroy() } }
        // The object outlives a test, so the list is emptied for the next one.
        controllers.clear()
    }

    /**
     * Registered before setup, so a screen that fails setup is still closed.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /**
     * Signs a new host user in, opens <app_scheme>://answer_game from the launcher activity (with
     * a Branch invite code stored, if given) and returns the quiz lobby once it loaded its page.
     */
    fun openLobby(api: ApiServer, inviteCode: String? = null): AnswerMainActivity {
        // long enough that the looping background music never reaches its end in a test
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        AppStart.pointAt(api)
        val component = BeautyTouchApp.superAppComponent
        // nanoTime makes each call a new user.
        val user = component.getLoginApi().login("facebook", "player-" + System.nanoTime(), null)
                .blockingFirst().body()!!.data!!
        component.dataHelper.saveUser(user)
        if (inviteCode != null) AppContext.appComponent.frameworkUtils.putString("branch_invite_code_key", inviteCode)
        // each test is a fresh install, but the quiz's PrefsStore is static and outlives a test
        unnamed.PrefsStore.getDefault().putString("sp_login_info", "")
        unnamed.PrefsStore.getDefault().putInt("sp_new_record", 1)
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.app_scheme) + "://answer_game"))
                .setClassName(app, BeautyTouchMainActivity::class.java.name)
        // The main screen is not registered; only quiz screens are closed by closeAll.
        val main = Robolectric.buildActivity(BeautyTouchMainActivity::class.java, link).setup().get()
        val intent = AppStart.waitFor("the lobby to open", clock = true) {
            shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == AnswerMainActivity::class.java.name }
        }
        val lobby = open(AnswerMainActivity::class.java, intent)
        // The lobby page counts as loaded once its web view is in the content layout.
        AppStart.waitFor("the lobby page") { lobby.findViewById<FrameLayout>(R.id.content_layout).childCount > 0 }
        return lobby
    }

    /**
     * The web view is the content layout's first child.
     */
    fun webView(lobby: AnswerMainActivity) = lobby.findViewById<FrameLayout>(R.id.content_layout).getChildAt(0) as WebView

    /** Calls a method of the page's AnswerApp bridge, as the lobby page's buttons do. */
    fun js(lobby: AnswerMainActivity, method: String, vararg args: Any) {
        val bridge = shadowOf(webView(lobby)).getJavascriptInterface("AnswerApp")
        // An Int maps to the primitive int, so getMethod finds a method taking int; other
        // arguments use their own class.
        val types = args.map { if (it is Int) Int::class.javaPrimitiveType!! else it.javaClass }.toTypedArray()
        // Made accessible, as the bridge class may not be public.
        bridge.javaClass.getMethod(method, *types).apply { isAccessible = true }.invoke(bridge, *args)
        // Runs what the bridge posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps "join" on the lobby page and returns the game screen once it joined the quiz server. */
    fun joinGame(lobby: AnswerMainActivity, quiz: QuizServer): AnswerQuestionActivity {
        // Counted before joining, so the wait below sees this join and not an earlier one.
        val online = quiz.sockets.onlineCount()
        js(lobby, "onClickStartQuestion", quiz.sockets.lobbyGameId())
        val intent = shadowOf(lobby).nextStartedActivity
        assertEquals(AnswerQuestionActivity::class.java.name, intent.component!!.className)
        // Robolectric runs each frame at once and moves the clock on by it, so the game screen's
        // hours-long icon spin would run its whole length (and every timer in it) within setup().
        // Animations off, as in the developer options: animators end on their first frame.
        ReflectionHelpers.callStaticMethod<Any>(ValueAnimator::class.java, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(Float::class.javaPrimitiveType, 0f))
        val game = open(AnswerQuestionActivity::class.java, intent)
        AppStart.waitFor("the player to join") { quiz.sockets.onlineCount() > online }
        return game
    }

    /** The quiz user the lobby signed in (the host user's id is the quiz device id). */
    fun player(lobby: AnswerMainActivity, quiz: QuizServer) = quiz.user(lobby.intent.getStringExtra("params_user_id")!!)!!

    /** The option views of the game screen, in order. */
    fun options(game: AnswerQuestionActivity): List<View> =
            listOf(R.id.answer_one, R.id.answer_two, R.id.answer_three).map { game.findViewById<View>(it) }

    fun <T : View> view(game: android.app.Activity, id: Int): T = game.findViewById(id)

    /** Lays a list out so that it binds its rows. */
    fun layOut(list: View, height: Int) {
        // Both measure specs are EXACTLY, so the list takes 1080 by [height] whatever its layout
        // params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
    }
}
