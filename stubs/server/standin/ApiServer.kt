package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers every path of `Api`, `ForumApi`, `RecommendApi` and `LoginApi`, in memory. What the app
 * sends is stored and changes what later requests see; the seed (Seed.kt) is made by code at start.
 * Used by the start command and the tests.
 *
 * Layout: `api/` = base of Api/ForumApi/LoginApi (preference `test_server_url` = [baseUrl]; the app
 * appends "api/"), `rec/` = base of RecommendApi (preference `test_rec_server_url` = [recBaseUrl]),
 * `files/<id>` = uploads, `pages/articles/<id>` and `pages/posts/<id>` = HTML pages, and
 * `.../user/log/collect.do` = the behaviour log.
 * Answers: 200 with `{"status":0,...}`; failures with `{"status":n,"error":...}`: 400 (1 bad
 * input, 2 bad app-sign, 3 unknown sibling-app token, 12 provider account bound to another user,
 * 13 a different account of that provider already bound, 14 nothing to unbind), 403 (5, not
 * yours), 404 (4), 401 (11 sign-in needed or unknown token; 10 token replaced by a later sign-in,
 * with `extra{last_user_login_time,last_user_device_os_type}`).
 */
class ApiServer {
    private val server = MockWebServer()
    private val store = Store()
    lateinit var baseUrl: String
        private set
    val recBaseUrl get() = baseUrl + "rec/"

    fun start(): ApiServer {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(store) { answer(request) }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/"
        store.base = baseUrl
        seed(store)
        return this
    }

    fun shutdown() = server.shutdown()

    /** How many requests the app has made so far (a host waits for it to stand still). */
    val requestCount get() = server.requestCount

    /** A user signed in elsewhere on the same backend (the sibling app), and their token. */
    fun userToken(name: String): String = synchronized(store) { store.tokenOf(store.newUser(name, null)) }

    private fun answer(r: RecordedRequest): MockResponse = try {
        val path = r.requestUrl.encodedPath().removePrefix("/")
        when {
            path.startsWith("files/") -> store.uploads[path.substringAfter("/")]
                ?.let { (type, bytes) -> MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes)) }
                ?: fail(404, 4, "no file")
            path.startsWith("pages/") -> MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(page(store, path.removePrefix("pages/")))
            path.endsWith("user/log/collect.do") -> {
                val u = r.requestUrl
                store.behaviour += u.queryParameterNames().associateWith { u.queryParameter(it) } + ("at" to iso(now()))
                json(200, el("ok"))
            }
            path.startsWith("api/") -> json(200, Routes(Call(r, store), store).api(path.removePrefix("api/")))
            path.startsWith("rec/") -> json(200, Routes(Call(r, store), store).rec(path.removePrefix("rec/")))
            else -> fail(404, 4, "no route")
        }
    } catch (f: Fail) {
        json(f.http, js("status" to f.status, "error" to f.message, "extra" to f.extra))
    } catch (e: RuntimeException) {
        json(400, js("status" to 1, "error" to e.toString()))
    }

    private fun json(code: Int, body: JsonElement) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setHeader("Cache-Control", "no-store")
        .setBody(body.toString())
}

internal class Part(val name: String, val filename: String?, val type: String, val data: ByteArray)

private val SIGNED = listOf("reserved_device_app_version", "reserved_device_os_version", "reserved_device_os_type",
    "reserved_selected_language", "reserved_device_unique_id", "device_model", "reserved_current_app", "reserved_current_time")

/** One request: its parameters (query, form or multipart text), files, JSON body, signature and user. */
internal class Call(r: RecordedRequest, store: Store) {
    val method: String = r.method
    val url: HttpUrl = r.requestUrl
    val token: String? = r.getHeader("reserved-user-token")
    private val type = r.getHeader("Content-Type") ?: ""
    private val body = r.body.readByteArray()
    val files = mutableListOf<Part>()
    private val form = HashMap<String, String>()
    val json: JsonObject? = if ("json" in type) JsonParser.parseString(String(body)).asJsonObject else null
    val viewer: User?

    init {
        if (type.startsWith("multipart/")) multipart(body, type).forEach {
            if (it.filename != null) files += it else form[it.name] = String(it.data)
        } else if ("form-urlencoded" in type) String(body).split('&').filter { '=' in it }.forEach {
            form[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        r.getHeader("app-sign")?.let { sign ->
            val origin = StringBuilder().apply { SIGNED.forEach { append(it).append(url.queryParameter(it)) }; token?.let { append(it) } }
            val hex = MessageDigest.getInstance("SHA-256").digest(origin.toString().toByteArray()).joinToString("") { "%02x".format(it) }
            if (hex != sign) fail(400, 2, "bad app-sign")
        }
        viewer = token?.let { t ->
            store.tokens[t]?.let { store.users[it] } ?: throw store.revoked[t]?.let { (at, os) ->
                Fail(401, 10, "signed in elsewhere", js("last_user_login_time" to iso(at), "last_user_device_os_type" to os))
            } ?: Fail(401, 11, "sign in again")
        }
    }

    fun p(name: String): String? = url.queryParameter(name) ?: form[name] ?: json?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun need(name: String): String = p(name)?.takeIf { it.isNotBlank() } ?: fail(400, 1, "$name is needed")
    fun flag(name: String): Boolean? = p(name)?.let { it == "true" || it == "1" }
    fun me(): User = viewer ?: fail(401, 11, "sign in first")
    val os get() = url.queryParameter("reserved_device_os_type") ?: "android"
    val page get() = (p("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val per get() = (p("per")?.toIntOrNull() ?: 20).coerceIn(1, 100)
}

private fun multipart(body: ByteArray, type: String): List<Part> {
    val delim = ("--" + (Regex("boundary=\"?([^\";]+)").find(type)?.groupValues?.get(1) ?: return emptyList())).toByteArray()
    val parts = mutableListOf<Part>()
    var at = find(body, delim, 0)
    while (at >= 0) {
        val start = at + delim.size + 2
        val next = find(body, delim, start)
        if (next < 0) break
        val chunk = body.copyOfRange(start, next - 2)
        val gap = find(chunk, "\r\n\r\n".toByteArray(), 0)
        val head = String(chunk, 0, gap)
        fun header(re: String) = Regex(re, RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)
        parts += Part(header("name=\"([^\"]*)\"") ?: "", header("filename=\"([^\"]*)\""),
            header("content-type:\\s*([^\\r\\n;]+)") ?: "application/octet-stream", chunk.copyOfRange(gap + 4, chunk.size))
        at = next
    }
    return parts
}

private fun find(hay: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..hay.size - needle.size) {
        for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
