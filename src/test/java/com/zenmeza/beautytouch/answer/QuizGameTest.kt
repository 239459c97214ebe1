package com.zenmeza.beautytouch.answer

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.meltatec.answer.library.answer.AnswerQuestionActivity
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.answer.QuizKit.options
import com.zenmeza.beautytouch.answer.QuizKit.view
import com.zenmeza.beautytouch.AppStart.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.ApiServer
import standin.QuizGame
import standin.QuizQuestion
import standin.QuizServer
import java.time.Duration

/** A live game against the quiz stand-in, from the lobby the answer_game link opens. */
@RunWith(RobolectricTestRunner::class)
class QuizGameTest {
    private lateinit var api: ApiServer
    private lateinit var quiz: QuizServer

    @Before
    fun setUp() {
        api = ApiServer().start()
        quiz = QuizServer().start()
    }

    @After
    fun tearDown() {
        // The screens are destroyed first, which closes their sockets while the quiz server is
        // still running.
        QuizKit.closeAll()
        quiz.stop()
        api.shutdown()
    }

    /** The lobby counts down in digits; five seconds before the start the intro video plays. */
    @Test
    fun countdownBeforeTheGame() {
        val game = QuizKit.joinGame(QuizKit.openLobby(api), quiz)
        // A six-second countdown puts the start of the intro video one second away: after one
        // second of clock, 6 − 1 = 5 seconds remain.
        val g = quiz.startGame(questions = 1, countdownSeconds = 6, answerMillis = 1000, resultMillis = 200)
        val countdown = view<View>(game, R.id.count_down_view)
        waitFor("the countdown") { countdown.visibility == View.VISIBLE }
        // The four digit images read as minute tens, minutes, second tens and seconds, so six
        // seconds shows as 0, 0, 0, 6.
        assertEquals(listOf(0, 0, 0, 6), listOf(R.id.min_ten_view, R.id.min_view, R.id.second_ten_view, R.id.second_view)
                .map { digit(view(game, it)) })
        assertEquals(View.VISIBLE, view<View>(game, R.id.game_help_layout).visibility)
        // This moves the clock one second, from 6 to 5 seconds before the start, when the
        // countdown hides and the video shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.INVISIBLE, countdown.visibility)
        assertEquals(View.VISIBLE, view<View>(game, R.id.videoview).visibility)
        question(game, g, 1)
    }

    /** Right and wrong answers, the revive card, the timeout, then out. */
    @Test
    fun answersTheReviveCardAndTheTimeout() {
        val lobby = QuizKit.openLobby(api)
        val player = QuizKit.player(lobby, quiz)
        // The single card is granted before joining so that it can absorb the wrong answer to
        // question 1.
        quiz.grantCards(player.deviceId, 1)
        val game = QuizKit.joinGame(lobby, quiz)
        // There are three questions, one for each case: wrong, right and timed out.
        val g = quiz.startGame(questions = 3, answerMillis = 2000, resultMillis = 200)
        val state = view<ImageView>(game, R.id.state_imageview)

        // 1: a wrong answer uses the revive card
        var q = question(game, g, 1)
        // (rightIndex + 1) % 3 always picks another of the three options, for example rightIndex 2
        // gives option 0.
        options(game)[(q.rightIndex + 1) % 3].performClick()
        result(game, q)
        assertEquals(0xFFE53935.toInt(), color(state))
        assertEquals("Extra life used", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertEquals("0", view<TextView>(game, R.id.recover_num).text.toString())
        // After the card is used the status is still 1, the same as after a right answer at
        // question 2. Status 2 is what the server records once the player is out.
        assertEquals(1, g.players.getValue(player.id).status)
        assertEquals("1", view<TextView>(game, R.id.current_people_num_text).text.toString())
        // The background count must match the number of sockets online on the quiz server.
        assertEquals(quiz.sockets.onlineCount().toString(), view<TextView>(game, R.id.bg_people_num_text).text.toString())

        // 2: a right answer keeps the player in
        q = question(game, g, 2)
        options(game)[q.rightIndex].performClick()
        result(game, q)
        assertEquals(0xFF43A047.toInt(), color(state))
        assertEquals(1, g.players.getValue(player.id).status)

        // 3: the timer runs out: no answer (-1) is sent, the explanation shows, and with no card left the player is out
        q = question(game, g, 3)
        // Eleven seconds pass with no tap, so the screen's own answer timer runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.VISIBLE, view<View>(game, R.id.des_layout).visibility)
        assertEquals(q.cut, view<TextView>(game, R.id.question_des_content).text.toString())
        // -1 stands for no answer. The test waits because the answer reaches the server over the
        // socket, not at once.
        waitFor("the answer to reach the server") { g.players.getValue(player.id).answer == -1 }
        // The out dialog is the fragment tagged "answer". waitFor hands back the fragment once it
        // exists.
        val out = waitFor("the out dialog") { game.supportFragmentManager.findFragmentByTag("answer") as DialogFragment? }
        assertEquals(2, g.players.getValue(player.id).status)
        assertEquals("You answered 2 questions right", out.view!!.findViewById<TextView>(R.id.answer_tip1).text.toString())
    }

    /** Who joins after the first question watches: a dialog says so and taps answer nothing. */
    @Test
    fun aLateJoinerWatches() {
        val lobby = QuizKit.openLobby(api)
        // The game starts before anyone joins.
        val g = quiz.startGame(questions = 2, answerMillis = 2000, resultMillis = 300)
        waitFor("the first question") { g.number == 1 }
        // The player joins only after question 1 is under way, so they arrive late.
        val game = QuizKit.joinGame(lobby, quiz)
        waitFor("the too-late dialog") { game.supportFragmentManager.findFragmentByTag("time") }
        val q = question(game, g, 2)
        options(game)[q.rightIndex].performClick()
        // The game-over image stays shown after the tap, so the tap is not taken as an answer.
        assertEquals(View.VISIBLE, view<View>(game, R.id.gameover_imageview).visibility)
        // The server keeps no player entry for the late user.
        assertNull(g.players[QuizKit.player(lobby, quiz).id])
    }

    /** All twelve right: the winners list, the you-won dialog with the prize, and its share. */
    @Test
    fun allRightWinsAndShares() {
        val lobby = QuizKit.openLobby(api)
        val player = QuizKit.player(lobby, quiz)
        val game = QuizKit.joinGame(lobby, quiz)
        val g = quiz.startGame(questions = 12, answerMillis = 2000, resultMillis = 200)
        for (n in 1..12) {
            val q = question(game, g, n)
            options(game)[q.rightIndex].performClick()
            // Waiting for each result before the next question keeps a later tap from landing on a
            // question that has already closed.
            result(game, q)
        }
        waitFor("the winners") { view<View>(game, R.id.win_user_layout).visibility == View.VISIBLE }
        assertEquals("1 winners", view<TextView>(game, R.id.win_user_text).text.toString())
        val list = view<RecyclerView>(game, R.id.win_recylverview)
        // An unlaid RecyclerView has no children. A 400-pixel layout binds the first rows, so
        // getChildAt(0) works.
        QuizKit.layOut(list, 400)
        assertEquals(player.username, list.getChildAt(0).findViewById<TextView>(R.id.user_name).text.toString())
        val won = waitFor("the you-won dialog") { game.supportFragmentManager.findFragmentByTag("win") as DialogFragment? }
        assertEquals("1000.00", won.view!!.findViewById<TextView>(R.id.win_num_text).text.toString())
        won.view!!.findViewById<View>(R.id.share_btn).performClick()
        // Share shows its sheet as a popup window on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
        assertEquals(listOf(player.id), g.winners().map { it.id })
    }

    /** The live chat: what the player writes reaches the others, what others write shows. */
    @Test
    fun liveChat() {
        val lobby = QuizKit.openLobby(api)
        val player = QuizKit.player(lobby, quiz)
        val game = QuizKit.joinGame(lobby, quiz)
        waitFor("the chat") { view<View>(game, R.id.comment_layout).visibility == View.VISIBLE }
        view<TextView>(game, R.id.comment_edittext).text = "hello all"
        view<View>(game, R.id.send_button).performClick()
        waitFor("the message to reach the chat") { quiz.sockets.chatLog.contains("${player.username}: hello all") }
        quiz.sockets.say("Cat", "welcome")
        val list = view<RecyclerView>(game, R.id.recylverview)
        // The list should hold two items: the player's own message and the reply from Cat.
        waitFor("the reply") { list.adapter!!.itemCount == 2 }
        QuizKit.layOut(list, 600)
        // Row 1 is the second message, the reply.
        val row = list.getChildAt(1)
        assertEquals("Cat", row.findViewById<TextView>(R.id.name_text).text.toString())
        assertEquals("welcome", row.findViewById<TextView>(R.id.text_view1).text.toString())
    }

    /** Waits until the screen shows question [n] and returns it. */
    private fun question(game: AnswerQuestionActivity, g: QuizGame, n: Int): QuizQuestion = waitFor("question $n") {
        // Until the server's question number is n and the screen shows that question's text,
        // takeIf yields null and waitFor keeps waiting. This also stops a stale question from the
        // previous round from matching.
        g.question?.takeIf { g.number == n && view<TextView>(game, R.id.question_text).text.toString() == it.text }
    }

    /** Waits until the screen shows the counts of this question's result. */
    private fun result(game: AnswerQuestionActivity, q: QuizQuestion) = waitFor("the result of ${q.id}") {
        // The counts appear in the right option's text_num only once the result arrives. Until
        // then the text is empty.
        options(game)[q.rightIndex].findViewById<TextView>(R.id.text_num).text.isNotEmpty()
    }

    /**
     * A GradientDrawable holds its colour as a ColorStateList, and defaultColor reads it as an
     * ARGB int. The !! fails if no colour was set.
     */
    private fun color(image: ImageView) = (image.drawable as GradientDrawable).color!!.defaultColor

    /** The digit a countdown image shows (its drawable is answer_icon_<digit>). */
    private fun digit(image: ImageView): Int {
        // A name's position in this list is the digit it stands for.
        val names = listOf("zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine")
        val res = image.resources
        // If no digit drawable matches, indexOfFirst returns -1.
        return names.indexOfFirst { name ->
            val id = res.getIdentifier("answer_icon_$name", "drawable", image.context.packageName)
            // Drawables loaded from the same resource share one constant state, so equal states
            // show which digit resource the image uses.
            image.drawable.constantState == res.getDrawable(id, null).constantState
        }
    }
}
