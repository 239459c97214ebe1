package com.zenmeza.beautytouch.answer

import android.provider.Settings
import com.zenmeza.beautytouch.AppStart
import com.zenmeza.framework.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ApiServer
import standin.QuizServer

/** The quiz's way in: the answer_game link, the silent quiz login, the lobby page and its calls. */
@RunWith(RobolectricTestRunner::class)
class QuizLobbyTest {
    private lateinit var api: ApiServer
    private lateinit var quiz: QuizServer

    @Before
    fun setUp() {
        api = ApiServer().start()
        quiz = QuizServer().start()
    }

    @After
    fun tearDown() {
        // Screens the test opened are closed before the servers they talk to are stopped.
        QuizKit.closeAll()
        quiz.stop()
        api.shutdown()
    }

    /** The link signs the host user into the quiz and opens the lobby; its buttons work. */
    @Test
    fun linkOpensTheLobbyAfterASilentQuizLogin() {
        val lobby = QuizKit.openLobby(api)
        val player = QuizKit.player(lobby, quiz)
        // The silent login shows up as a loginOrRegister call on the quiz server, with no login
        // screen in between.
        assertTrue(quiz.requests.contains("POST /api/passport/loginOrRegister"))
        val url = shadowOf(QuizKit.webView(lobby)).lastLoadedUrl
        // Only the start (quiz host, the player's token) and the end are checked. The
        // notify_enable value between them is left open.
        assertTrue(url, url.startsWith("http://127.0.0.1:18461/lobby/index.html?api_token=${player.apiToken}&notify_enable="))
        assertTrue(url, url.endsWith("&api_host=http://127.0.0.1:18461"))

        QuizKit.js(lobby, "onClickAppMarking")
        assertEquals("market://details?id=com.zenmeza.beautytouch", shadowOf(lobby).nextStartedActivity.data.toString())
        QuizKit.js(lobby, "onClickNotifyOpen")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(lobby).nextStartedActivity.action)
        QuizKit.js(lobby, "onClickAppShare")
        // The share link carries the player's own invite code. The share sheet must also be
        // showing.
        assertEquals("http://127.0.0.1:18461/share?invite_code=${player.inviteCode}&branch_key=key_placeholder",
                unnamed.AppContext.getInstance().shareUrl)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
        QuizKit.js(lobby, "onClickHomeBack")
        assertTrue(lobby.isFinishing)
    }

    /** The invite code a Branch link left is bound to the new player; its owner gets a revive card. */
    @Test
    fun theInviteCodeOfTheLinkIsBound() {
        val friend = quiz.register("friend-" + System.nanoTime(), "Friend")
        val lobby = QuizKit.openLobby(api, inviteCode = friend.inviteCode.toString())
        val player = QuizKit.player(lobby, quiz)
        // Binding happens off the test thread, so the test waits for it rather than reading it at
        // once.
        AppStart.waitFor("the code to be bound") { player.invitedBy == friend.id }
        assertEquals(1, friend.cards)
        // Once bound, the stored Branch code is emptied.
        assertEquals("", AppContext.appComponent.frameworkUtils.getString("branch_invite_code_key", null))
    }
}
