/*
 * Answers each "method path" request from the in-memory Store, reading request values from the
 * Call and replying with a status-0 JSON object; failures are reported through fail. api first
 * matches the social-login pattern, then the make_comment pattern for POSTs, then an exact "METHOD
 * path" string, and falls back to a 404. List routes page through page(), whose window is the
 * Call's page and per values; has_more is set when items remain past that window. rec builds feeds
 * that record in the Store's served map the ids each client key was already sent, so later calls
 * for the same key move on to unsent articles.
 */
package standin

import com.google.gson.JsonObject

/*
 * The API stand-in's paths (see ApiServer): each answers from the Store and records what the
 * request changes. Paths are relative to `api/` and `rec/`.
 */

private val LOGIN = Regex("v[12]/users/(facebook|google|twitter)_(bind|unbind|login|login_without_bind|login_force_bind|rebind)\\.json")
private val MAKE_COMMENT = Regex("v\\d/\\w+/make_comment\\.json")

internal class Routes(private val c: Call, private val s: Store) {
    private val v = c.viewer
    private val client get() = v?.id ?: c.url.queryParameter("reserved_device_unique_id") ?: "anonymous"

    private fun ok(data: Any? = null) = js("status" to 0, "data" to data)
    private fun <T> page(items: List<T>, view: (T) -> Any?): JsonObject {
        val from = (c.page - 1) * c.per
        return js("status" to 0, "has_more" to (items.size > from + c.per), "data" to items.drop(from).take(c.per).map(view))
    }
    private fun articles(items: List<Article>) = page(items) { s.article(it, v) }.apply { add("top", el(emptyList<Any>())) }
    private fun posts(items: List<Post>) = page(items) { s.post(it, v) }
    private fun users(ids: List<String>) = page(ids.map(s::user)) { s.stats(it, v) }
    private fun newest(items: Collection<Article>) = items.sortedByDescending { it.createdAt }

    fun api(p: String): JsonObject = LOGIN.matchEntire(p)?.let { login(it.groupValues[1], it.groupValues[2]) }
        ?: if (MAKE_COMMENT.matches(p) && c.method == "POST") makeComment() else when ("${c.method} $p") {
        // users and the device
        "GET v1/get_server_current_timestamp.json" -> ok(js("timestamp" to now() / 1000))
        "POST v1/users/create_anonymous_user.json" -> {
            val device = c.need("device_unique_id")
            val u = s.users.values.firstOrNull { it.deviceId == device && it.bindings.isEmpty() } ?: s.newUser(null, device)
            ok(s.me(u, s.tokenOf(u)))
        }
        "POST v1/users/login_by_old_token.json" -> {
            val u = s.tokens[c.need("old_user_token")]?.let { s.users[it] } ?: fail(400, 3, "unknown token")
            ok(s.me(u, s.newToken(u)))
        }
        "POST v1/users/register_device.json" -> {
            s.devices[c.need("device_unique_id")] = listOf("time_zone", "notification_is_stopped_now", "onesignal_id",
                "branchio_user_source").associateWith(c::p) + ("user_id" to v?.id) + ("os" to c.os)
            ok()
        }
        "GET v1/users/show_profile.json" -> ok(s.me(c.me(), c.token))
        "POST v1/users/update_profile.json" -> {
            val u = c.me()
            val avatar = c.files.firstOrNull { it.name == "avatar" }
            val name = c.p("name")?.trim()
            if (avatar == null && name == null) fail(400, 1, "nothing to update")
            if (name != null) u.name = name.takeIf { it.length in 1..30 } ?: fail(400, 1, "name must be 1-30 characters")
            avatar?.let { u.avatar = s.upload(it.type, it.data) }
            ok(s.me(u, c.token))
        }
        "GET v1/users/her_profile.json" -> ok(s.stats(s.user(c.need("user_id")), v))
        "GET v2/app_update/get_android_latest_version.json" -> {
            val have = c.url.queryParameter("reserved_device_app_version") ?: "0"
            ok(js("title" to "BeautyTouch ${s.latestVersion}", "version" to s.latestVersion,
                "content" to "What's new in ${s.latestVersion}", "need_update" to (older(have, s.latestVersion)),
                "need_force_update" to older(have, s.minVersion)))
        }

        // information kinds
        "GET v1/information_kinds.json" -> ok(s.groups.map { g ->
            js("id" to g.id, "name" to g.name, "sections" to g.sections.map { js("id" to it.id, "logo" to it.logo, "name" to it.name) })
        })
        "GET v1/user_settings/get_information_kinds.json" -> ok(c.me().kinds)
        "POST v1/user_settings/set_information_kinds.json" -> {
            val ids = c.json?.getAsJsonArray("information_kind_ids")?.map { it.asString } ?: fail(400, 1, "information_kind_ids is needed")
            val known = s.groups.flatMap { g -> g.sections.map { it.id } }
            ids.firstOrNull { it !in known }?.let { fail(400, 1, "no information kind $it") }
            c.me().kinds = ids.distinct()
            ok(c.me().kinds)
        }

        // articles
        "GET v1/article_placeholders.json" -> articles(newest(s.articles.values))
        "GET v1/article_pgcs/recommend_list.json" -> articles(s.articles.values.sortedByDescending { s.count(it.id) * 5 + it.views })
        "GET v1/article_pgcs/tag_list.json" -> articles(newest(s.articles.values.filter { c.need("tag_title") in it.tags }))
        "GET v2/article_placeholders/psychological_list.json" -> articles(newest(s.articles.values.filter { it.kind == "app_investigation_psychological" }))
        "GET v2/article_placeholders/vote_list.json" -> articles(newest(s.articles.values.filter { it.kind == "app_investigation_vote" }))
        "GET v1/article_placeholders/user_collect_list.json" ->
            articles(s.collects.filter { it.first == c.me().id }.mapNotNull { s.articles[it.second] }.reversed())
        "GET v1/videos/detail.json" -> ok(s.article(c.need("video_id")).also { it.views++ }.let { s.article(it, v) })
        "GET v1/contents/detail.json" -> ok(s.article(c.need("target_id")).also { it.views++ }.let { s.article(it, v) })
        "GET v1/cell_article_banners.json" -> page(active(s.articleBanners), ::banner)
        "POST v1/contents/collect.json" -> collect(s.article(c.need("target_id")).id, true)
        "POST v1/contents/uncollect.json" -> collect(s.article(c.need("target_id")).id, false)
        "POST v1/article_pgcs/like_article.json" -> like(s.article(c.need("article_pgc_id")).id, true)
        "POST v1/article_pgcs/unlike_article.json" -> like(s.article(c.need("article_pgc_id")).id, false)
        "POST v1/videos/register_play_video.json" -> ok().also { s.article(c.need("video_id")).plays++ }
        "POST v1/statistics/register_fake_share_times.json" -> c.need("target_id").let { id ->
            s.posts[id]?.let { it.shares++ } ?: s.article(id).shares++
            ok()
        }

        // comments
        "GET v1/contents/comments.json", "GET v1/posts/post_comments.json" ->
            page(s.liveComments(c.need("target_id")).filter { it.root == null }.reversed()) { s.comment(it, v) }
        "GET v1/contents/hot_comments.json", "GET v1/posts/post_hot_comments.json" ->
            page(s.liveComments(c.need("target_id")).filter { it.root == null && s.count(it.id) > 0 }
                .sortedByDescending { s.count(it.id) }) { s.comment(it, v) }
        "GET v1/comments/detail.json" -> ok(s.comment(s.comment(c.need("comment_id")), v))
        "GET v2/comments/descendant_comments.json" -> page(s.replies(s.comment(c.need("comment_id")).id)) { s.comment(it, v) }
        "POST v1/comments/like_comment.json" -> like(s.comment(c.need("comment_id")).id, true)
        "POST v1/comments/cancel_like_comment.json" -> like(s.comment(c.need("comment_id")).id, false)
        "POST v1/comments/destroy_comment.json" -> s.comment(c.need("comment_id")).let {
            if (it.user != c.me().id) fail(403, 5, "not your comment")
            it.deleted = true
            ok()
        }
        "POST v1/comments/make_report.json" -> report(s.comment(c.need("comment_id")).id)

        // forum
        "GET v1/cell_post_kinds.json" -> ok(s.postKinds.drop((c.page - 1) * c.per).take(c.per)
            .map { js("id" to it.id, "logo" to it.logo, "name" to it.name) })
        "GET v1/cell_post_banners.json" -> ok(active(s.postBanners).drop((c.page - 1) * c.per).take(c.per).map(::banner))
        "GET v1/posts/post_broadcast.json" -> ok(s.visiblePosts().filter { !it.anonymous }.take(10).map {
            js("post" to js("id" to it.id, "content" to it.content), "user" to s.stats(s.user(it.user), v))
        })
        "GET v1/posts.json" -> posts(s.visiblePosts().filter { kindOk(it) })
        "POST v1/posts.json" -> createPost("common")
        "POST v1/posts/create_rich_text_post.json" -> createPost("rich_text")
        "GET v1/posts/hot_list.json" -> posts(s.visiblePosts().filter { kindOk(it) }.sortedByDescending(s::hot))
        "GET v1/posts/user_hot_list.json" -> posts(s.visiblePosts().sortedByDescending(s::hot))
        "GET v1/posts/idol_list.json" -> s.idols(c.me().id).let { idols -> posts(s.visiblePosts().filter { it.user in idols && !it.anonymous }) }
        "GET v1/posts/tag_list.json" -> posts(s.visiblePosts().filter { it.tag == c.need("post_tag") })
        "GET v1/posts/tag_detail.json" -> (s.tags[c.need("post_tag")] ?: fail(404, 4, "no tag")).let {
            ok(js("logo" to it.logo, "content" to it.name, "desc" to it.desc, "redirect_url" to "$SCHEME://posts/new?tag=${it.name}&tag_editable=0"))
        }
        "GET v1/posts/detail.json" -> ok(s.post(c.need("post_id")).also { it.views++ }.let { s.post(it, v) })
        "POST v1/posts/collect_post.json" -> collect(s.post(c.need("post_id")).id, true)
        "POST v1/posts/uncollect_post.json" -> collect(s.post(c.need("post_id")).id, false)
        "POST v1/posts/like_post.json" -> like(s.post(c.need("post_id")).id, true)
        "POST v1/posts/unlike_post.json" -> like(s.post(c.need("post_id")).id, false)
        "POST v1/posts/destroy_post.json" -> s.post(c.need("post_id")).let {
            if (it.user != c.me().id) fail(403, 5, "not your post")
            it.deleted = true
            ok()
        }
        "POST v1/posts/make_report.json" -> report(s.post(c.need("post_id")).id)
        "GET v1/posts/user_collect_list.json" ->
            posts(s.collects.filter { it.first == c.me().id }.mapNotNull { s.posts[it.second] }.filter { !it.deleted }.reversed())
        "GET v1/posts/my_user_created_posts.json" -> c.me().let { me ->
            posts(s.visiblePosts().filter { it.user == me.id && c.flag("is_anonymous").let { a -> a == null || a == it.anonymous } })
        }
        "GET v1/posts/my_comment_related_posts.json" -> commented(c.me().id, c.flag("is_anonymous"))
        "GET v1/posts/other_user_created_posts.json" -> c.need("user_id").let { u -> posts(s.visiblePosts().filter { it.user == u && !it.anonymous }) }
        "GET v1/posts/other_comment_related_posts.json" -> commented(c.need("user_id"), false)

        // people
        "POST v1/friendship/follow.json" -> s.user(c.need("user_id")).let { idol ->
            val me = c.me()
            if (idol.id == me.id) fail(400, 1, "you can't follow yourself")
            if ((me.id to idol.id) !in s.follows) {
                s.follows[me.id to idol.id] = now()
                s.msgs += Msg(s.newId(), idol.id, "fans", me.id)
            }
            ok()
        }
        "POST v1/friendship/cancel_follow.json" -> ok().also { s.follows.remove(c.me().id to s.user(c.need("user_id")).id) }
        "GET v1/friendship/my_fans_list.json" -> users(s.fans(c.me().id).reversed())
        "GET v1/friendship/my_idols_list.json" -> users(s.idols(c.me().id).reversed())
        "GET v1/friendship/fans_list.json" -> users(s.fans(s.user(c.need("user_id")).id).reversed())
        "GET v1/friendship/idols_list.json" -> users(s.idols(s.user(c.need("user_id")).id).reversed())
        "GET v1/kol_users.json" -> users(s.users.values.filter { it.kol }.map { it.id })
        "GET v1/kol_users/changeable_list.json" -> {
            val kols = s.users.values.filter { it.kol && it.id != v?.id }
            val at = s.rotation[client] ?: 0
            s.rotation[client] = at + 3
            js("status" to 0, "has_more" to (kols.size > 3),
                "data" to (0 until minOf(3, kols.size)).map { s.stats(kols[(at + it) % kols.size], v) })
        }

        // message boxes
        "GET v1/message_boxes/fan_list.json" -> box("fans")
        "GET v1/message_boxes/comment_list.json" -> box("comments")
        "GET v1/message_boxes/system_message_list.json" -> box("system_messages")
        "GET v1/message_boxes/post_invite_list.json" -> box("app_post_invites")
        "GET v1/message_boxes/fan_unreaded_count.json" -> unread("fans")
        "GET v1/message_boxes/comment_unreaded_count.json" -> unread("comments")
        "GET v1/message_boxes/system_message_unreaded_count.json" -> unread("system_messages")
        "GET v1/message_boxes/post_invite_unreaded_count.json" -> unread("app_post_invites")
        "GET v1/message_boxes/total_unread_message_count.json" -> ok(js("count" to mine().count { !it.read }))
        "POST v1/message_boxes/set_message_all_deleted.json" -> boxUntil().forEach { it.deleted = true }.let { ok() }
        "POST v1/message_boxes/set_message_all_readed.json" -> boxUntil().forEach { it.read = true }.let { ok() }
        "POST v1/message_boxes/set_message_readed.json" -> {
            val ids = c.json?.getAsJsonArray("ids")?.map { it.asString } ?: fail(400, 1, "ids is needed")
            mine().filter { it.id in ids }.forEach { it.read = true }
            ok()
        }
        "GET v2/users/unread_message_prompt.json" -> {
            val latest = mine().lastOrNull { it.box == "comments" }
            ok(js("message_box" to js("latest_id" to latest?.id,
                "need_read" to (latest != null && !latest.read && latest.id != c.p("message_box_id")))))
        }
        else -> fail(404, 4, "no route $p")
    }

    /** RecommendApi: per-client feeds that go on from what the client was already sent. */
    fun rec(p: String): JsonObject = when ("${c.method} $p") {
        "GET personal/recom" -> {
            val kinds = v?.kinds.orEmpty()
            recommend("p:" + c.need("devid"), newest(s.articles.values).sortedBy { if (it.section in kinds) 0 else 1 })
        }
        "GET channel/recom" -> c.need("channelId").let { ch ->
            recommend("c:$ch:$client", newest(s.articles.values.filter { a -> a.section == ch || s.groups.any { g -> g.id == ch && g.sections.any { it.id == a.section } } }))
        }
        "GET detail/relrecom" -> {
            val doc = s.article(c.need("docId"))
            val video = c.p("dtype") == "video"
            val related = newest(s.articles.values.filter { it.id != doc.id && (!video || it.playUrl != null) })
                .sortedBy { if (it.section == doc.section) 0 else 1 }.take(10)
            val id = "rec" + s.newId()
            js("status" to 0, "has_more" to false, "recomId" to id, "data" to related.map { s.article(it, v, id) })
        }
        else -> fail(404, 4, "no route $p")
    }

    private fun recommend(client: String, ranked: List<Article>): JsonObject {
        val sent = s.served.getOrPut(client) { HashSet() }
        val top = ranked.filter { it.top }
        val fresh = ranked.filter { !it.top && it.id !in sent }.take(10)
        sent += fresh.map { it.id }
        val id = "rec" + s.newId()
        return js("status" to 0, "recomId" to id, "has_more" to ranked.any { !it.top && it.id !in sent },
            "data" to fresh.map { s.article(it, v, id) },
            "top" to (if (c.p("fresh") == "up") emptyList() else top.map { s.article(it, v, id) }))
    }

    private fun login(provider: String, action: String): JsonObject {
        if (action == "unbind") {
            val me = c.me()
            me.bindings.remove(provider)?.let { s.accounts.remove("$provider:$it") } ?: fail(400, 14, "no $provider account is bound")
            return ok(s.me(me, c.token))
        }
        val account = c.need("code")
        val key = "$provider:$account"
        val owner = s.accounts[key]?.let { s.users[it] }
        fun bind(u: User): User {
            u.bindings[provider]?.let { s.accounts.remove("$provider:$it") }
            s.accounts[key]?.let { s.users[it] }?.bindings?.remove(provider)
            u.bindings[provider] = account
            s.accounts[key] = u.id
            return u
        }
        return when (action) {
            "login", "login_without_bind" -> {
                val u = owner ?: bind(s.newUser(null, null))
                ok(s.me(u, s.login(u, c.os)))
            }
            "login_force_bind" -> ok(s.me(bind(c.me()), c.token))
            else -> {   // bind, rebind
                val me = c.me()
                if (owner != null && owner.id != me.id) fail(400, 12, "this $provider account is bound to another account")
                if (action == "bind" && me.bindings[provider].let { it != null && it != account })
                    fail(400, 13, "another $provider account is bound already")
                ok(s.me(bind(me), c.token))
            }
        }
    }

    private fun makeComment(): JsonObject {
        val me = c.me()
        val content = c.need("content").trim().takeIf { it.length <= 2000 } ?: fail(400, 1, "content is too long")
        val anonymous = c.flag("is_anonymous") ?: false
        val id = c.p("comment_id") ?: c.need("target_id")
        val parent = s.comments[id]
        val target = parent?.target ?: (s.posts[id]?.id ?: s.article(id).id)
        if (s.posts[target]?.deleted == true) fail(404, 4, "the post was deleted")
        val root = parent?.let { it.root ?: it.id }
        val floor = 1 + if (root == null) s.comments.values.count { it.target == target && it.root == null } else s.comments.values.count { it.root == root }
        val cm = Comment(s.newId(), target, me.id, content, anonymous, parent?.id, root, floor)
        s.comments[cm.id] = cm
        val to = parent?.user ?: s.posts[target]?.user ?: s.articles[target]?.author
        if (to != null && to != me.id) s.msgs += Msg(s.newId(), to, "comments", cm.id)
        return ok(s.comment(cm, me))
    }

    private fun createPost(kind: String): JsonObject {
        val me = c.me()
        val uuid = c.p("prevent_repeat_uuid")?.takeIf { it.isNotBlank() }
        s.posts.values.firstOrNull { uuid != null && it.uuid == uuid && it.user == me.id }?.let { return ok(s.post(it, me)) }
        val content = c.need("content").trim()
        val kindId = c.p("cell_post_kind_id")?.takeIf { it.isNotBlank() }
        if (kindId != null && s.postKinds.none { it.id == kindId }) fail(400, 1, "no post kind $kindId")
        val photos = c.files.filter { it.type.startsWith("image/") || it.name.startsWith("photos") }.take(9)
        val tag = c.p("tag")?.trim()?.trim('#')?.takeIf { it.isNotBlank() }
        if (tag != null && tag !in s.tags) s.tags[tag] = Tag(tag, "", null)
        val p = Post(s.newId(), me.id, kindId, content, c.flag("is_anonymous") ?: false, tag,
            photos.map { s.upload(it.type, it.data) }, uuid, c.os, kind)
        s.posts[p.id] = p
        return ok(s.post(p, me))
    }

    private fun like(target: String, on: Boolean) = ok().also { (c.me().id to target).let { if (on) s.likes += it else s.likes -= it } }
    private fun collect(target: String, on: Boolean) = ok().also {
        val pair = c.me().id to target
        s.collects.remove(pair)
        if (on) s.collects += pair
    }
    private fun report(target: String) = ok().also { s.reports[c.me().id to target] = c.p("block_reason") ?: "" }
    private fun kindOk(p: Post) = c.p("cell_post_kind_id").let { it.isNullOrBlank() || it == p.kindId }
    private fun commented(user: String, anonymous: Boolean?) = posts(s.visiblePosts().filter { p ->
        s.comments.values.any { it.target == p.id && it.user == user && !it.deleted && (anonymous == null || it.anonymous == anonymous) }
    })
    private fun active(banners: List<Banner>) = now().let { t -> banners.filter { t in it.start..it.end } }
    private fun banner(b: Banner) = js("id" to b.id, "logo" to b.logo, "url" to b.url, "desc" to b.desc,
        "start_time" to iso(b.start), "end_time" to iso(b.end))

    private fun mine() = c.me().id.let { me -> s.msgs.filter { it.to == me && !it.deleted } }
    private fun box(name: String) = page(mine().filter { it.box == name }.reversed()) { s.msg(it, c.me()) }
    private fun unread(name: String) = mine().count { it.box == name && !it.read }.let { js("status" to 0, "count" to it, "data" to js("count" to it)) }
    private fun boxUntil(): List<Msg> {
        val t = c.need("message_box_type")
        val name = when {
            t.startsWith("fan") -> "fans"
            t.startsWith("comment") -> "comments"
            t.startsWith("system") -> "system_messages"
            "invite" in t -> "app_post_invites"
            else -> fail(400, 1, "no message box $t")
        }
        val until = c.p("request_time")?.toLongOrNull()?.let { if (it < 100_000_000_000L) it * 1000 + 999 else it } ?: now()
        return mine().filter { it.box == name && it.createdAt <= until }
    }

    private fun older(have: String, than: String): Boolean {
        val a = have.split('.').map { it.toIntOrNull() ?: 0 }
        val b = than.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) (a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }).let { if (it != 0) return it < 0 }
        return false
    }
}
