/*
 * Stand-in for the live quiz's server, which can't be had here: small, plain and in memory.
 * It answers the HTTP calls of the app's AnswerApi (login or register, user info, game results,
 * bind an invite code), serves the lobby page and the share page, and runs the quiz and chat
 * socket.io servers of QuizSockets.kt. The ports are the ones src/main/assets/answer_config.json
 * names; everything listens on 127.0.0.1 only.
 *
 * Use: val quiz = QuizServer().start(); quiz.startGame(questions = 3, answerMillis = 1500);
 * ... quiz.stop().
 */
package standin

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID
import javax.imageio.ImageIO

/** One quiz player account, keyed by the host's user id sent as device_id. */
class QuizUser(val id: Int, val deviceId: String, var username: String, var pic: String) {
    val apiToken: String = UUID.randomUUID().toString()
    val inviteCode: Int = 100000 + id
    /** Revive cards ("extra lives"); binding someone's invite code gives that someone one. */
    var cards = 0
    var invitedBy: Int? = null

    fun toMap(): Map<String, Any> = mapOf(
        "id" to id, "device_id" to deviceId, "username" to username, "api_token" to apiToken,
        "pic" to pic, "invite_code" to inviteCode, "card" to cards
    )
}

class QuizServer(
    val httpPort: Int = HTTP_PORT,
    val quizPort: Int = QUIZ_PORT,
    val chatPort: Int = CHAT_PORT
) {
    companion object {
        const val HTTP_PORT = 18461
        const val QUIZ_PORT = 18462
        const val CHAT_PORT = 18463
    }

    private val users = mutableListOf<QuizUser>()
    private var http: MockWebServer? = null
    val sockets = QuizSockets(this)

    /** Calls of the HTTP side, "METHOD /path", in order (tests read it). */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

    fun start(): QuizServer {
        http = MockWebServer().apply {
            setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
            })
            start(InetAddress.getByName("127.0.0.1"), httpPort)
        }
        sockets.start(quizPort, chatPort)
        return this
    }

    fun stop() {
        sockets.stop()
        http?.shutdown()
        http = null
    }

    // ---- driving, for tests and the start command

    /** Starts a game now for everyone connected; see QuizSockets.startGame. */
    fun startGame(
        questions: Int = 12, countdownSeconds: Int = 0, answerMillis: Long = 10_000,
        resultMillis: Long = 3_000, prize: Int = 1000
    ): QuizGame = sockets.startGame(questions, countdownSeconds, answerMillis, resultMillis, prize)

    @Synchronized
    fun user(deviceId: String): QuizUser? = users.firstOrNull { it.deviceId == deviceId }

    @Synchronized
    fun userById(id: Int): QuizUser? = users.firstOrNull { it.id == id }

    /** Registers a player as the app's login does (e.g. someone whose invite code a test binds). */
    @Synchronized
    fun register(deviceId: String, username: String): QuizUser =
        user(deviceId) ?: QuizUser(users.size + 1, deviceId, username, "").also { users.add(it) }

    @Synchronized
    fun grantCards(deviceId: String, count: Int) {
        user(deviceId)?.let { it.cards += count }
    }

    // ---- HTTP

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val path = url.encodedPath()
        requests.add("${request.method} $path")
        val params = HashMap<String, String>()
        url.queryParameterNames().forEach { params[it] = url.queryParameter(it) ?: "" }
        if (request.method == "POST") params.putAll(parseForm(request.body.readUtf8()))
        return synchronized(this) {
            when (path) {
                "/api/passport/loginOrRegister" -> login(params)
                "/api/user/getUserInfo" -> withUser(params) { ok(mapOf("user" to it.toMap())) }
                "/api/competition/getGameResults" -> withUser(params) { gameResults(params["id"]) }
                "/api/user/invite/bindCode" -> bindCode(params)
                "/lobby/index.html" -> withUser(params) { html(lobbyPage(it, params)) }
                "/lobby/prize.png" -> png()
                "/share" -> html(sharePage(params["invite_code"] ?: ""))
                else -> error(404, "no such path: $path")
            }
        }
    }

    private fun login(params: Map<String, String>): MockResponse {
        val deviceId = params["device_id"]
        if (deviceId.isNullOrEmpty()) return error(400, "device_id missing")
        val name = params["username"] ?: ""
        val pic = params["pic"] ?: ""
        val user = register(deviceId, name)
        user.username = name
        user.pic = pic
        return ok(mapOf("user" to user.toMap()))
    }

    private fun bindCode(params: Map<String, String>): MockResponse {
        val user = user(params["device_id"] ?: "") ?: return error(404, "unknown user")
        val code = params["invite_code"]?.toIntOrNull() ?: return error(400, "bad invite code")
        val owner = users.firstOrNull { it.inviteCode == code } ?: return error(404, "unknown invite code")
        if (owner === user) return error(400, "own invite code")
        if (user.invitedBy != null) return error(400, "already bound")
        user.invitedBy = owner.id
        owner.cards += 1
        return ok(mapOf("bound" to true, "inviter" to owner.username))
    }

    private fun gameResults(id: String?): MockResponse {
        val game = sockets.game(id?.toIntOrNull() ?: -1) ?: return error(404, "unknown game")
        val winners = game.winners()
        return ok(mapOf("usersCount" to winners.size, "users" to winners.map {
            mapOf("pic" to it.pic, "username" to it.username, "winMoney" to game.prizeEach())
        }))
    }

    private fun withUser(params: Map<String, String>, action: (QuizUser) -> MockResponse): MockResponse {
        val user = users.firstOrNull { it.apiToken == params["api_token"] } ?: return error(401, "bad api_token")
        return action(user)
    }

    private fun lobbyPage(user: QuizUser, params: Map<String, String>): String {
        val gameId = sockets.lobbyGameId()
        val notify = if (params["notify_enable"] == "1") "" else
            "<p><button onclick=\"AnswerApp.onClickNotifyOpen()\">Turn on notifications</button></p>"
        return """<!doctype html><html><head><meta charset="utf-8"><title>Live quiz</title></head><body>
<h1>Live quiz</h1><p id="user">${esc(user.username)}</p>
<p><button onclick="AnswerApp.onClickStartQuestion($gameId)">Join game $gameId</button></p>
$notify<p><button onclick="AnswerApp.onClickAppShare()">Invite friends</button>
<button onclick="AnswerApp.onClickAppMarking()">Rate the app</button></p>
<p><img src="prize.png" width="64" height="64">
<button onclick="AnswerApp.onClickAppDownloadImg(location.href.split('/index.html')[0] + '/prize.png')">Save the picture</button></p>
<p><button onclick="AnswerApp.onClickHomeBack()">Back</button></p>
<script>
function getUserInfo() {
  var x = new XMLHttpRequest();
  x.onload = function () {
    var u = JSON.parse(x.responseText).data.user;
    document.getElementById('user').textContent = u.username + ': ' + u.card + ' extra lives';
    AnswerApp.androidLog('user info ' + u.id);
  };
  x.open('GET', '${params["api_host"] ?: ""}/api/user/getUserInfo?api_token=${user.apiToken}&time=' + Date.now());
  x.send();
}
getUserInfo();
</script></body></html>"""
    }

    private fun sharePage(code: String) =
        "<!doctype html><html><body><p>Play the live quiz with invite code ${esc(code)}.</p></body></html>"

    // ---- helpers

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun ok(data: Any): MockResponse = json(200, mapOf("code" to 0, "data" to data))

    private fun error(status: Int, message: String): MockResponse = json(status, mapOf("code" to status, "message" to message))

    private fun json(status: Int, body: Any): MockResponse = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(QuizJson.write(body))

    private fun html(page: String): MockResponse = MockResponse()
        .setHeader("Content-Type", "text/html; charset=utf-8").setBody(page)

    private fun png(): MockResponse {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0xFFC107)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(out.toByteArray()))
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}

/** JSON text through Jackson, which netty-socketio brings along. */
object QuizJson {
    private val mapper = com.fasterxml.jackson.databind.ObjectMapper()
    fun write(value: Any): String = mapper.writeValueAsString(value)
}
