/*
 * Stand-in for the live quiz's socket servers (see QuizServer.kt), on netty-socketio: small and
 * plain, one game at a time, in memory.
 *
 * Quiz socket: the app emits user_into(userId) when it connects, post_answer(userId, questionId,
 * optionId, unixSeconds) and close_client(). A game (startGame) counts down, then for each
 * question sends question_message, takes post_answer while the answer time runs, then tells each
 * player post_result (right: stays in; wrong: the revive card keeps them in once a game if they
 * hold one, else out), sends answer_message with the count per option and public_event with the
 * online and remaining players; after the last question game_message and public_event with
 * stepStatus 2 (the app then asks for the winners). Statuses: 1 playing, 2 out, 0 joined too late.
 *
 * Chat socket (the socket.io chat demo's events): add user(name, icon), new message(text) goes to
 * everyone else as {username, message, icon}.
 */
package standin

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.listener.MultiTypeEventListener
import java.util.UUID

class QuizQuestion(val id: Int, val text: String, val cut: String, val options: List<Pair<Int, String>>, val answerId: Int) {
    /** Index (0..2) of the right option. */
    val rightIndex get() = options.indexOfFirst { it.first == answerId }

    fun toMap(number: Int): Map<String, Any> = mapOf(
        "id" to id, "question" to text, "cut" to cut, "number" to number,
        "options" to options.map { mapOf("id" to it.first, "option" to it.second) }
    )
}

class QuizPlayer(val userId: Int) {
    var status = 1
    var usedCard = false
    var answer: Int? = null
}

class QuizGame(
    val id: Int, val questions: List<QuizQuestion>, val countdownSeconds: Int,
    val answerMillis: Long, val resultMillis: Long, val prize: Int
) {
    enum class State { COUNTDOWN, QUESTION, RESULT, OVER, CLOSED }

    @Volatile var state = State.COUNTDOWN
    /** Number (1-based) of the question being asked or last asked; 0 before the first. */
    @Volatile var number = 0
    val players = LinkedHashMap<Int, QuizPlayer>()
    internal var countdownEnd = 0L
    internal var winners: List<QuizUser> = emptyList()

    val question: QuizQuestion? get() = if (number == 0) null else questions[number - 1]

    fun winners(): List<QuizUser> = winners

    fun prizeEach(): String = if (winners.isEmpty()) "0" else String.format(java.util.Locale.ENGLISH, "%.2f", prize.toDouble() / winners.size)
}

class QuizSockets(private val owner: QuizServer) {
    private val lock = owner
    private var quiz: SocketIOServer? = null
    private var chat: SocketIOServer? = null
    private val quizUsers = HashMap<UUID, Int>()
    private val chatUsers = HashMap<UUID, Pair<String, String>>()
    private val games = HashMap<Int, QuizGame>()
    private var game: QuizGame? = null
    private var nextGameId = 1
    private var runner: Thread? = null

    /** Chat lines the server passed on, as "name: text" (tests read it). */
    val chatLog: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

    fun start(quizPort: Int, chatPort: Int) {
        quiz = server(quizPort).apply {
            addEventListener("user_into", Int::class.javaObjectType) { client, userId, _ -> userInto(client, userId) }
            addMultiTypeEventListener("post_answer", MultiTypeEventListener { _, args, _ ->
                postAnswer(args.get<Number>(0).toInt(), args.get<Number>(1).toInt(), args.get<Number>(2).toInt())
            }, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType)
            addEventListener("close_client", Any::class.java) { client, _, _ -> client.disconnect() }
            addDisconnectListener { client ->
                synchronized(lock) { quizUsers.remove(client.sessionId) }
                sendPublic(1)
            }
            start()
        }
        chat = server(chatPort).apply {
            addMultiTypeEventListener("add user", MultiTypeEventListener { client, args, _ ->
                synchronized(lock) { chatUsers[client.sessionId] = (args.get<String>(0) ?: "") to (args.get<String?>(1) ?: "") }
            }, String::class.java, String::class.java)
            addEventListener("new message", String::class.java) { client, text, _ ->
                val (name, icon) = synchronized(lock) { chatUsers[client.sessionId] } ?: ("" to "")
                chatLog.add("$name: $text")
                for (other in allClients) {
                    if (other.sessionId != client.sessionId) other.sendEvent("new message", chatLine(name, text, icon))
                }
            }
            addEventListener("close_client", Any::class.java) { client, _, _ -> client.disconnect() }
            addDisconnectListener { client -> synchronized(lock) { chatUsers.remove(client.sessionId) } }
            start()
        }
    }

    fun stop() {
        runner?.interrupt()
        // each stop waits out netty's quiet periods (about 4 s): both servers at once
        listOfNotNull(quiz, chat).map { Thread(it::stop).apply { start() } }.forEach { it.join() }
        quiz = null
        chat = null
    }

    /** A chat line from someone who is not in the app (a stand-in player), to every chat client. */
    fun say(name: String, text: String, icon: String = "") {
        chatLog.add("$name: $text")
        chat?.broadcastOperations?.sendEvent("new message", chatLine(name, text, icon))
    }

    fun game(id: Int): QuizGame? = synchronized(lock) { games[id] }

    fun currentGame(): QuizGame? = synchronized(lock) { game }

    /** The id the lobby offers: the running game's, else the next game's. */
    fun lobbyGameId(): Int = synchronized(lock) {
        game?.takeIf { it.state != QuizGame.State.OVER && it.state != QuizGame.State.CLOSED }?.id ?: nextGameId
    }

    /** Users connected to the quiz socket (told by user_into). */
    fun onlineCount(): Int = synchronized(lock) { quizUsers.values.toSet().size }

    /**
     * Starts a game with the first [count] questions of the bank (at most 12) for everyone
     * connected now or joining during the countdown.
     */
    fun startGame(count: Int, countdownSeconds: Int, answerMillis: Long, resultMillis: Long, prize: Int): QuizGame {
        val g = synchronized(lock) {
            QuizGame(nextGameId++, QUESTIONS.take(count), countdownSeconds, answerMillis, resultMillis, prize).also { g ->
                quizUsers.values.toSet().forEach { g.players[it] = QuizPlayer(it) }
                g.countdownEnd = System.currentTimeMillis() + countdownSeconds * 1000L
                games[g.id] = g
                game = g
            }
        }
        runner = Thread({ runGame(g) }, "quiz-game-${g.id}").apply { isDaemon = true; start() }
        return g
    }

    /** Tells the apps the game screen may close (public_event stepStatus 0). */
    fun closeGame() {
        synchronized(lock) { game?.state = QuizGame.State.CLOSED }
        sendPublic(0)
    }

    private fun runGame(g: QuizGame) {
        try {
            if (g.countdownSeconds > 0) {
                sendPublic(1)
                Thread.sleep(g.countdownSeconds * 1000L)
            }
            g.questions.forEachIndexed { i, q ->
                synchronized(lock) {
                    g.players.values.forEach { it.answer = null }
                    g.number = i + 1
                    g.state = QuizGame.State.QUESTION
                }
                quiz?.broadcastOperations?.sendEvent("question_message", q.toMap(i + 1))
                Thread.sleep(g.answerMillis)
                judge(g, q, i + 1)
                sendPublic(1)
                Thread.sleep(g.resultMillis)
            }
            synchronized(lock) {
                g.state = QuizGame.State.OVER
                g.winners = g.players.values.filter { it.status == 1 }.mapNotNull { owner.userById(it.userId) }
            }
            quiz?.broadcastOperations?.sendEvent("game_message", mapOf("gameOver" to 1))
            sendPublic(2)
        } catch (e: InterruptedException) {
            // stopped with the server
        }
    }

    private fun judge(g: QuizGame, q: QuizQuestion, number: Int) {
        val results = ArrayList<Pair<Int, Map<String, Any>>>()
        val counts = synchronized(lock) {
            g.state = QuizGame.State.RESULT
            for (p in g.players.values) {
                if (p.status != 1) continue
                val user = owner.userById(p.userId) ?: continue
                val right = p.answer == q.answerId
                var useCard = 0
                if (!right) {
                    if (user.cards > 0 && !p.usedCard) {
                        user.cards -= 1
                        p.usedCard = true
                        useCard = 1
                    } else {
                        p.status = 2
                    }
                }
                results.add(p.userId to mapOf("status" to p.status, "card" to user.cards, "use_card" to useCard, "answer_status" to if (right) 1 else 0))
            }
            q.options.map { o -> o.first to g.players.values.count { it.answer == o.first } }
        }
        for ((userId, result) in results) clientsOf(userId).forEach { it.sendEvent("post_result", result) }
        quiz?.broadcastOperations?.sendEvent("answer_message", mapOf(
            "answer" to q.answerId, "number" to number,
            "options" to counts.map { mapOf("id" to it.first, "count" to it.second) }
        ))
    }

    private fun userInto(client: SocketIOClient, userId: Int) {
        val info = synchronized(lock) {
            quizUsers[client.sessionId] = userId
            val g = game
            val status = when {
                g == null || g.state == QuizGame.State.OVER || g.state == QuizGame.State.CLOSED -> 1
                g.players[userId] != null -> g.players.getValue(userId).status
                g.state == QuizGame.State.COUNTDOWN -> { g.players[userId] = QuizPlayer(userId); 1 }
                else -> 0
            }
            mapOf("card" to (owner.userById(userId)?.cards ?: 0), "status" to status)
        }
        client.sendEvent("user_info", info)
        sendPublic(1)
    }

    private fun postAnswer(userId: Int, questionId: Int, optionId: Int) {
        synchronized(lock) {
            val g = game ?: return
            val p = g.players[userId] ?: return
            if (g.state == QuizGame.State.QUESTION && g.question?.id == questionId && p.status == 1 && p.answer == null) {
                p.answer = optionId
            }
        }
    }

    /** public_event: online users, seconds to the start, step (0 close, 1 go on, 2 winners), players still in. */
    private fun sendPublic(step: Int) {
        val event = synchronized(lock) {
            val g = game
            val desc = if (g != null && g.state == QuizGame.State.COUNTDOWN)
                ((g.countdownEnd - System.currentTimeMillis() + 999) / 1000).coerceAtLeast(0) else 0
            val inGame = g?.takeIf { it.state != QuizGame.State.CLOSED }?.players?.values?.count { it.status == 1 } ?: 0
            mapOf("numUsers" to quizUsers.values.toSet().size, "descTime" to desc, "stepStatus" to step, "winUser" to inGame)
        }
        quiz?.broadcastOperations?.sendEvent("public_event", event)
    }

    private fun clientsOf(userId: Int): List<SocketIOClient> {
        val ids = synchronized(lock) { quizUsers.filterValues { it == userId }.keys }
        return quiz?.allClients?.filter { it.sessionId in ids } ?: emptyList()
    }

    private fun chatLine(name: String, text: String, icon: String) = mapOf("username" to name, "message" to text, "icon" to icon)

    private fun server(port: Int) = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        this.port = port
        socketConfig.isReuseAddress = true
    })

    companion object {
        private fun q(id: Int, text: String, cut: String, answer: Int, vararg options: String) =
            QuizQuestion(id, text, cut, options.mapIndexed { i, o -> id * 10 + i + 1 to o }, id * 10 + answer)

        /** The question bank: plain general-knowledge questions, three options each. */
        val QUESTIONS = listOf(
            q(1, "How many days are in a week?", "A week has seven days.", 2, "Five", "Seven", "Ten"),
            q(2, "Which planet is called the red planet?", "Iron oxide dust makes Mars look red.", 2, "Venus", "Mars", "Jupiter"),
            q(3, "What is 6 times 7?", "6 x 7 = 42.", 1, "42", "36", "48"),
            q(4, "Which is the largest ocean?", "The Pacific covers about a third of the Earth.", 3, "Atlantic", "Indian", "Pacific"),
            q(5, "How many legs does a spider have?", "Spiders have eight legs.", 2, "Six", "Eight", "Ten"),
            q(6, "Which gas do plants take in?", "Plants take in carbon dioxide and give out oxygen.", 2, "Oxygen", "Carbon dioxide", "Helium"),
            q(7, "Which is the longest river in Africa?", "The Nile runs about 6,650 km.", 1, "Nile", "Congo", "Niger"),
            q(8, "What is frozen water called?", "Water freezes into ice at 0 degrees C.", 2, "Steam", "Ice", "Dew"),
            q(9, "How many minutes are in an hour?", "An hour has sixty minutes.", 1, "60", "100", "30"),
            q(10, "Which is the largest mammal?", "The blue whale is the largest animal known.", 2, "Elephant", "Blue whale", "Giraffe"),
            q(11, "Blue and yellow make which colour?", "Mixing blue and yellow paint gives green.", 1, "Green", "Purple", "Orange"),
            q(12, "How many continents are there?", "Seven continents are usually counted.", 3, "Five", "Six", "Seven")
        )
    }
}
