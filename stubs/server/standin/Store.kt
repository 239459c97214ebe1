package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/*
 * The API stand-in's memory: what the app and the seed put in, and the JSON views the app's data
 * classes read (field names from their @SerializedName). Ids come from one counter, so an id names
 * one thing whatever its type. Times are epoch millis, written as "2024-01-02T03:04:05.000Z".
 */

internal const val SCHEME = "beautytouchonemena"
internal const val ANON_NAME = "Anonymous"

internal class User(val id: String, var name: String, val deviceId: String? = null, val kol: Boolean = false) {
    var avatar: String? = null
    val bindings = sortedMapOf<String, String>()        // provider -> provider account
    var kinds: List<String> = emptyList()               // chosen information kinds
    var isNew = true
}

internal class Kind(val id: String, val name: String, val logo: String?)
internal class Group(val id: String, val name: String, val sections: List<Kind>)
internal class Banner(val id: String, val logo: String, val url: String, val desc: String, val start: Long, val end: Long)
internal class Tag(val name: String, val desc: String, val logo: String?)

internal class Article(
    val id: String, val kind: String, val section: String, val title: String, val desc: String,
    val body: List<String>, val images: List<String>, val author: String?, val createdAt: Long,
    val tags: List<String> = emptyList(), val playUrl: String? = null, val videoTime: Int = 0,
    val videoSize: Int = 0, val top: Boolean = false, val boutique: Boolean = false
) { var views = 0; var plays = 0; var shares = 0 }

internal class Post(
    val id: String, val user: String, val kindId: String?, val content: String, val anonymous: Boolean,
    val tag: String?, val photos: List<String>, val uuid: String?, val from: String?,
    val kind: String = "common", val createdAt: Long = now()
) { var views = 0; var shares = 0; var deleted = false }

internal class Comment(
    val id: String, val target: String, val user: String, val content: String, val anonymous: Boolean,
    val parent: String?, val root: String?, val floor: Int, val createdAt: Long = now()
) { var deleted = false }

/** A message-box entry; [ref] is the comment, the fan, the inviting post or the sender. */
internal class Msg(val id: String, val to: String, val box: String, val ref: String?, val title: String? = null,
                   val text: String? = null, val link: String? = null, val createdAt: Long = now()) {
    var read = false; var deleted = false
}

internal class Fail(val http: Int, val status: Int, msg: String, val extra: JsonObject? = null) : Exception(msg)

internal fun fail(http: Int, status: Int, msg: String): Nothing = throw Fail(http, status, msg)
internal fun now() = System.currentTimeMillis()
private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
internal fun iso(t: Long): String = ISO.format(Instant.ofEpochMilli(t))

internal fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
    else -> JsonPrimitive(v.toString())
}

/** A JSON object of the pairs whose value isn't null. */
internal fun js(vararg kv: Pair<String, Any?>) = JsonObject().apply { kv.forEach { (k, v) -> if (v != null) add(k, el(v)) } }

internal class Store {
    var base = ""
    private var seq = 1000L
    fun newId() = (++seq).toString()

    val users = LinkedHashMap<String, User>()
    val tokens = HashMap<String, String>()                       // token -> user id
    val revoked = HashMap<String, Pair<Long, String>>()          // token -> (replacing login time, its os type)
    val accounts = HashMap<String, String>()                     // "facebook:<token>" -> user id
    val groups = mutableListOf<Group>()
    val postKinds = mutableListOf<Kind>()
    val articles = LinkedHashMap<String, Article>()
    val posts = LinkedHashMap<String, Post>()
    val comments = LinkedHashMap<String, Comment>()
    val msgs = mutableListOf<Msg>()
    val tags = LinkedHashMap<String, Tag>()
    val articleBanners = mutableListOf<Banner>()
    val postBanners = mutableListOf<Banner>()
    val likes = HashSet<Pair<String, String>>()                  // (user, target)
    val collects = mutableListOf<Pair<String, String>>()         // (user, target), oldest first
    val reports = HashMap<Pair<String, String>, String>()        // (user, target) -> reason
    val follows = LinkedHashMap<Pair<String, String>, Long>()    // (fan, idol) -> since
    val uploads = HashMap<String, Pair<String, ByteArray>>()     // id -> (content type, bytes)
    val devices = HashMap<String, Map<String, String?>>()
    val behaviour = mutableListOf<Map<String, String?>>()
    val served = HashMap<String, MutableSet<String>>()           // recommend client -> article ids sent
    val rotation = HashMap<String, Int>()                        // KOL batch offset per viewer
    var latestVersion = "1.0.2"
    var minVersion = "1.0.0"
    var helper: User? = null                                     // sender of system messages
    var invitePost: String? = null                               // the topic new users are invited to

    fun user(id: String) = users[id] ?: fail(404, 4, "no user $id")
    fun article(id: String) = articles[id] ?: fail(404, 4, "no article $id")
    fun post(id: String) = posts[id] ?: fail(404, 4, "no post $id")
    fun comment(id: String) = comments[id] ?: fail(404, 4, "no comment $id")

    fun upload(type: String, bytes: ByteArray): String = newId().also { uploads[it] = type to bytes }.let { "${base}files/$it" }

    fun tokenOf(u: User) = tokens.entries.firstOrNull { it.value == u.id }?.key ?: newToken(u)

    fun newToken(u: User): String =
        ("t" + newId() + java.util.UUID.randomUUID().toString().take(8)).also { tokens[it] = u.id }

    /** A new session for [u]: its older tokens stop working, and say when and where it signed in. */
    fun login(u: User, os: String): String {
        tokens.entries.filter { it.value == u.id }.map { it.key }.forEach { tokens.remove(it); revoked[it] = now() to os }
        return newToken(u)
    }

    fun newUser(name: String?, deviceId: String?): User {
        val u = User(newId(), "", deviceId).also { it.name = name ?: "user${it.id}"; users[it.id] = it }
        helper?.let { h ->
            msgs += Msg(newId(), u.id, "system_messages", h.id, text = "<p>Welcome to BeautyTouch, <b>${u.name}</b>!</p>" +
                    "<p>Tell us what you think under the feedback topic.</p>", link = "$SCHEME://feedback", title = "Feedback")
        }
        invitePost?.let { p -> msgs += Msg(newId(), u.id, "app_post_invites", p, title = "Join the topic") }
        return u
    }

    fun count(target: String) = likes.count { it.second == target }
    fun collectCount(target: String) = collects.count { it.second == target }
    fun liked(v: User?, id: String) = v != null && (v.id to id) in likes
    fun collected(v: User?, id: String) = v != null && (v.id to id) in collects
    fun fans(u: String) = follows.keys.filter { it.second == u }.map { it.first }
    fun idols(u: String) = follows.keys.filter { it.first == u }.map { it.second }
    fun visiblePosts() = posts.values.filter { !it.deleted }.sortedByDescending { it.createdAt }
    fun liveComments(target: String) = comments.values.filter { it.target == target && !it.deleted }
    fun replies(root: String) = comments.values.filter { it.root == root && !it.deleted }
    fun hot(p: Post) = count(p.id) * 2 + liveComments(p.id).size * 3 + p.views / 10 + p.shares
    fun commentKind(target: String) = when (articles[target]?.kind) {
        null -> "post"
        "app_video_common", "app_article_pgc_video" -> "video"
        "app_investigation_psychological", "app_investigation_vote", "app_investigation_survey" -> "investigation"
        else -> "article_pgc"
    }

    // ---- views ----

    fun stats(u: User, v: User?) = js(
        "id" to u.id, "name" to u.name, "avatar" to u.avatar,
        "fans_count" to fans(u.id).size, "idols_count" to idols(u.id).size,
        "collects_count" to collects.count { it.first == u.id },
        "posts_count" to posts.values.count { it.user == u.id && !it.deleted },
        "current_user_follow_it" to (v != null && (v.id to u.id) in follows),
        "current_user_followed_by_it" to (v != null && (u.id to v.id) in follows))

    /** The signed-in user's own record, with the token the app keeps. */
    fun me(u: User, token: String?) = stats(u, null).apply {
        add("login_bindings", js(*arrayOf("google", "facebook", "twitter").map { it to (it in u.bindings) }.toTypedArray()))
        addProperty("is_anonymous", u.bindings.isEmpty())
        addProperty("token", token); addProperty("primary_id", u.id); addProperty("is_new", u.isNew); u.isNew = false
        addProperty("default_menses_interval", 28); addProperty("default_menses_duration", 5)
    }

    private fun author(userId: String?, anonymous: Boolean, v: User?): JsonObject? = when {
        userId == null -> null
        anonymous && v?.id != userId -> js("id" to "", "name" to ANON_NAME)
        else -> users[userId]?.let { stats(it, v) }
    }

    private fun photo(url: String) = js("url" to url, "thumb_url" to "$url?thumb=1")

    fun post(p: Post, v: User?, deep: Boolean = true): JsonObject = js(
        "id" to p.id, "content" to p.content, "collects_count" to collectCount(p.id), "likes_count" to count(p.id),
        "comments_count" to liveComments(p.id).size, "cell_post_kind_id" to p.kindId, "view_times" to p.views,
        "share_times" to p.shares, "is_anonymous" to p.anonymous, "created_at" to iso(p.createdAt),
        "prevent_repeat_uuid" to p.uuid, "is_liked" to liked(v, p.id), "is_collected" to collected(v, p.id),
        "is_commented" to (v != null && comments.values.any { it.target == p.id && it.user == v.id && !it.deleted }),
        "is_reported" to (v != null && (v.id to p.id) in reports), "is_deleted" to p.deleted,
        "share_page_url" to "${base}pages/posts/${p.id}", "is_boutique" to (count(p.id) >= 3),
        "post_details" to (if (p.kind == "rich_text") p.photos.map(::photo) else emptyList()),
        "photos" to p.photos.map(::photo), "videos" to emptyList<Any>(),
        "user" to (if (deep) author(p.user, p.anonymous, v) else null), "kind" to p.kind,
        "tag" to p.tag?.let { js("content" to it, "redirect_url" to "$SCHEME://posts/tag_list?tag=$it") },
        "create_from" to p.from)

    fun article(a: Article, v: User?, recomId: String? = null): JsonObject {
        val section = groups.flatMap { it.sections }.firstOrNull { it.id == a.section }
        return js(
            "id" to a.id, "title" to a.title, "logo" to a.images.firstOrNull(), "img_url" to a.images,
            "dim_img_url" to a.images, "channel_name" to listOfNotNull(section?.name),
            "channel_url" to listOfNotNull(section?.let { "$SCHEME://recomment_list?information_kind_id=${it.id}" }),
            "desc" to a.desc, "is_boutique" to a.boutique, "img_num" to a.images.size,
            "url" to "${base}pages/articles/${a.id}", "kind" to a.kind, "view_times" to a.views,
            "comments_count" to liveComments(a.id).size, "is_stick_top" to a.top, "likes_count" to count(a.id),
            "collects_count" to collectCount(a.id), "share_page_url" to "${base}pages/articles/${a.id}?is_share_page=1",
            "is_commented" to (v != null && comments.values.any { it.target == a.id && it.user == v.id && !it.deleted }),
            "is_collected" to collected(v, a.id), "is_liked" to liked(v, a.id),
            "tags" to a.tags.map { js("title" to it, "redirect_to" to "$SCHEME://article_pgcs/tag_list?tag_title=$it") },
            "play_url" to a.playUrl, "play_times" to a.plays, "user" to author(a.author, false, v),
            "created_at" to iso(a.createdAt), "video_size" to a.videoSize, "video_time" to a.videoTime, "recomId" to recomId)
    }

    fun comment(c: Comment, v: User?, deep: Boolean = true): JsonObject = js(
        "id" to c.id, "content" to (if (c.deleted) "" else c.content), "created_at" to iso(c.createdAt),
        "floor_num" to c.floor, "likes_count" to count(c.id), "is_root_comment" to (c.root == null),
        "descendant_comments_count" to (if (c.root == null) replies(c.id).size else 0),
        "descendant_comments" to (if (deep && c.root == null) replies(c.id).take(5).map { comment(it, v, false) } else null),
        "current_user_report_it" to (v != null && (v.id to c.id) in reports),
        "current_user_like_it" to liked(v, c.id), "is_deleted" to c.deleted, "is_anonymous" to c.anonymous,
        "user" to author(c.user, c.anonymous, v),
        "parent" to (if (deep) c.parent?.let { comments[it] }?.let { comment(it, v, false) } else null),
        "root" to (if (deep) c.root?.let { comments[it] }?.let { comment(it, v, false) } else null),
        "comment_kind" to commentKind(c.target),
        "post" to (if (deep) posts[c.target]?.let { post(it, v, false) } else null))

    fun msg(m: Msg, v: User): JsonObject = when (m.box) {
        "comments" -> comment(comment(m.ref!!), v)
        "fans" -> js("user" to stats(user(m.ref!!), v), "follow_time" to iso(m.createdAt))
        "system_messages" -> js("user" to users[m.ref]?.let { stats(it, v) }, "created_at" to iso(m.createdAt),
                                "content" to m.text, "redirect_url" to m.link, "redirect_url_text" to m.title)
        else -> posts[m.ref]?.let { p ->
            js("title" to m.title, "content" to p.content.take(80), "image_url" to p.photos.firstOrNull(), "post" to post(p, v))
        } ?: js("title" to m.title)
    }.apply { addProperty("message_box_id", m.id); addProperty("is_readed", m.read) }
}
