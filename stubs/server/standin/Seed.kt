package standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/*
 * The API stand-in's starting data, made by code: the least the screens need to show something
 * (users with one KOL, kinds, articles with one video, posts with a photo, a tag, banners), and
 * the HTML pages served at each article's and post's url.
 */

private const val HOUR = 3_600_000L

/** A plain square PNG, for logos, avatars, covers and photos. */
internal fun png(rgb: Int, size: Int = 96): ByteArray {
    val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
    img.createGraphics().apply { color = Color(rgb); fillRect(0, 0, size, size); color = Color(rgb).brighter(); fillOval(size / 4, size / 4, size / 2, size / 2) }
    return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
}

internal fun seed(s: Store) {
    val t = now()
    fun image(rgb: Int) = s.upload("image/png", png(rgb))
    fun person(name: String, rgb: Int, kol: Boolean = false) =
        User(s.newId(), name, kol = kol).also { it.avatar = image(rgb); it.isNew = false; s.users[it.id] = it }

    val helper = person("BeautyTouch", 0xE91E63).also { s.helper = it }
    val lina = person("Lina Beauty", 0x9C27B0, kol = true)
    val sara = person("Sara", 0x3F51B5)
    val maya = person("Maya", 0x009688)
    s.follows[sara.id to lina.id] = t - 30 * HOUR
    s.follows[maya.id to sara.id] = t - 20 * HOUR

    fun kind(name: String, rgb: Int) = Kind(s.newId(), name, image(rgb))
    val skincare = kind("Skincare", 0xF48FB1); val makeup = kind("Makeup", 0xCE93D8); val hair = kind("Hair", 0xFFCC80)
    val fitness = kind("Fitness", 0x80CBC4); val food = kind("Healthy food", 0xA5D6A7); val tests = kind("Tests", 0x90CAF9)
    s.groups += Group(s.newId(), "Beauty", listOf(skincare, makeup, hair))
    s.groups += Group(s.newId(), "Life", listOf(fitness, food))
    s.groups += Group(s.newId(), "Fun", listOf(tests))

    fun article(kind: String, section: Kind, title: String, desc: String, hoursAgo: Int, rgb: Int, author: User? = lina,
                tags: List<String> = emptyList(), video: String? = null, top: Boolean = false) =
        Article(s.newId(), kind, section.id, title, desc, listOf(desc, "$title: step by step, with what to avoid."),
            listOf(image(rgb)), author?.id, t - hoursAgo * HOUR, tags, video, if (video != null) 95 else 0,
            if (video != null) 24 else 0, top, boutique = top).also { s.articles[it.id] = it }
    val routine = article("app_article_pgc_common", skincare, "A morning skincare routine", "Cleanse, moisturise, protect: three steps that work.", 2, 0xF8BBD0, tags = listOf("routine"), top = true)
    article("app_article_pgc_common", makeup, "Five-minute makeup", "A fresh look for busy mornings.", 5, 0xE1BEE7, tags = listOf("routine"))
    article("app_article_pgc_common", hair, "Caring for curly hair", "Less washing, more moisture.", 9, 0xFFE0B2)
    article("app_article_pgc_common", food, "Breakfasts for glowing skin", "What you eat shows on your face.", 26, 0xC8E6C9)
    // The video's bytes are only an MP4 "ftyp" header: enough for a URL that answers as video, nothing plays.
    val clip = s.upload("video/mp4", byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray())
    article("app_video_common", fitness, "Ten-minute stretch", "Stretch with Lina before work.", 3, 0xB2DFDB, video = clip)
    article("app_investigation_psychological", tests, "What is your beauty style?", "Six questions to find out.", 40, 0xBBDEFB, author = helper)

    s.postKinds += listOf(kind("Beauty talk", 0xF06292), kind("Questions", 0x7986CB), kind("Daily life", 0x4DB6AC))
    // the feedback tag under both names the app opens: the deep link's and this build's (Arabic region)
    val feedback = listOf("feedback", "ملاحظات")
    val feedbackLogo = image(0xFFB74D)
    feedback.forEach { s.tags[it] = Tag(it, "Tell us what to make better.", feedbackLogo) }
    s.tags["MyRoutine"] = Tag("MyRoutine", "Show your daily routine.", image(0xBA68C8))
    fun post(u: User, kindAt: Int, content: String, hoursAgo: Int, tag: String? = null, photo: Int? = null) =
        Post(s.newId(), u.id, s.postKinds[kindAt].id, content, false, tag, listOfNotNull(photo?.let(::image)), null, "android",
            createdAt = t - hoursAgo * HOUR).also { s.posts[it.id] = it }
    val shelf = post(sara, 0, "My skincare shelf this month. What do you use?", 4, "MyRoutine", 0xFFAB91)
    val question = post(maya, 1, "Which sunscreen doesn't leave a white cast?", 7)
    post(lina, 2, "Morning walk, then a green smoothie. Have a good day!", 12, photo = 0xAED581)
    val welcome = feedback.map { post(helper, 1, "Welcome to the forum! Tell us what you think and what to make better.", 48, it) }.first()
    s.invitePost = welcome.id

    fun comment(u: User, target: String, text: String, hoursAgo: Int, parent: Comment? = null): Comment {
        val floor = 1 + s.comments.values.count { it.target == target && it.root == parent?.id }
        return Comment(s.newId(), target, u.id, text, false, parent?.id, parent?.id, floor, t - hoursAgo * HOUR).also { s.comments[it.id] = it }
    }
    val c1 = comment(maya, shelf.id, "Love the blue bottle, which one is it?", 3)
    comment(sara, shelf.id, "A vitamin C serum, in the morning only.", 2, c1)
    comment(lina, question.id, "Try a mineral one with a tint.", 6)
    comment(sara, routine.id, "Step two changed my skin!", 1)
    s.likes += listOf(sara.id to routine.id, maya.id to routine.id, lina.id to shelf.id, maya.id to shelf.id, sara.id to c1.id)
    s.collects += sara.id to routine.id

    s.articleBanners += Banner(s.newId(), image(0xF06292), "$SCHEME://article_pgcs/${routine.id}", routine.title, t - 100 * HOUR, t + 1000 * HOUR)
    s.postBanners += Banner(s.newId(), image(0x7986CB), "$SCHEME://posts/tag_list?tag=MyRoutine", "Show your routine", t - 100 * HOUR, t + 1000 * HOUR)
}

private fun esc(x: String) = x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/** The page at an article's or a post's url: "articles/<id>" or "posts/<id>". */
internal fun page(s: Store, path: String): String {
    val id = path.substringAfter('/').substringBefore('?')
    val (title, html) = if (path.startsWith("articles/")) s.article(id).let { a ->
        a.title to (a.images.joinToString("") { "<img src=\"$it\" width=\"100%\">" } +
            (a.playUrl?.let { "<video src=\"$it\" controls width=\"100%\"></video>" } ?: "") +
            a.body.joinToString("") { "<p>${esc(it)}</p>" })
    } else s.post(id).let { p ->
        (if (p.anonymous) ANON_NAME else s.user(p.user).name) to ("<p>${esc(p.content)}</p>" + p.photos.joinToString("") { "<img src=\"$it\" width=\"100%\">" })
    }
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head>" +
        "<body><h1>${esc(title)}</h1>$html</body></html>"
}
