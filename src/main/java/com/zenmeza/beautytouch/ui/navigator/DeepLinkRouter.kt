/*
 * Routes a deep-link URI to an in-app screen or event according to its host. The init block
 * registers one handler per host through the register extension, which goes through addRoute, so
 * registering a host again replaces its handler. In Kotlin the superclass init runs first, so a
 * subclass that registers the same host in its own init takes over that route. navigate first
 * applies the session and optional login gates, then runs the handler whose host matches. Handlers
 * read path segments or query parameters and then open a fragment, start an activity or post an
 * RxBus event.
 */
package com.zenmeza.beautytouch.ui.navigator

import android.content.Intent
import android.net.Uri
import com.zenmeza.beautytouch.ui.article.ArticleCommentReplyActivity
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2
import com.zenmeza.beautytouch.ui.article.ArticleVideoFragment
import com.zenmeza.beautytouch.ui.forum.ForumTagFragment
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.beautytouch.ui.user.FollowMsgFragment
import com.zenmeza.beautytouch.ui.user.MessageListFragment
import com.zenmeza.beautytouch.ui.user.SystemMsgListFragment
import com.zenmeza.beautytouch.ui.user.TagArticleFragment
import com.zenmeza.beautytouch.ui.user.TopicInviteMsgFragment
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.SessionHelper
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.ClipboardUtils
import com.zenmeza.framework.utils.UrlHelper
import com.hwangjr.rxbus.RxBus

abstract class DeepLinkRouter {
  /**
   * Data-class equality includes the lambda, so two items with the same host still count as
   * different; one route per host comes from addRoute, not from the set.
   */
  protected data class NavigatorItem(val host: String, val action: (BaseActivity, Uri) -> Unit)

  private val routes: MutableSet<NavigatorItem> = mutableSetOf()

  init {
    // open_browser?url=xxxx
    "open_browser".register { activity, uri ->
      uri.getQueryParameter("url")
          ?.let { UrlHelper.normalize(it) }
          ?.let { url ->
            activity.openLink(url)
          }
    }

    // article_pgcs/[article_pgc_id]
    "article_pgcs".register { activity, uri ->
      if (getFirstPathSegment(uri) != "tag_list") {
        // For example, article_pgcs/42 opens the article detail with pgc id 42;
        // article_pgcs/tag_list and a bare article_pgcs open nothing.
        getFirstPathSegment(uri)?.let { pgcId ->
          val fragment = ArticleDetailFragment2.newInstance(null, pgcId, null)
          activity.openFragment(fragment)
        }
      }
    }

    // evaluate_us
    "evaluate_us".register { activity, _ ->
      ClipboardUtils.openStore(activity)
    }

    // feedback
    "feedback".register { activity, _ ->
      val fragment = ForumTagFragment.newInstance("feedback")
      activity.openFragment(fragment)
    }

    // home
    "home".register { _, _ -> }

    // finding?type=[type]
    "finding".register { activity, uri ->
      uri.getQueryParameter("type")?.let { pushType ->
        RxBus.get().post("event_open_home_tab", pushType)
      }
    }

    // message_box/xxxxx
    "message_box".register { activity, uri ->
      getFirstPathSegment(uri)?.let { pathSegment ->
        when (pathSegment) {
          "system_messages" -> {
            // Only these four segments open a screen; any other segment, or none, leaves the link
            // without effect.
            activity.openFragment(SystemMsgListFragment.newInstance())
          }
          "fans" -> {
            activity.openFragment(FollowMsgFragment.newInstance())
          }
          "app_post_invites" -> {
            activity.openFragment(TopicInviteMsgFragment.newInstance())
          }
          "comments" -> {
            activity.openFragment(MessageListFragment.newInstance())
          }
        }
      }
    }

    // comments/[comment_id]
    "comments".register { activity, uri ->
      getFirstPathSegment(uri)?.let { commentId ->
        val intent = Intent(activity, ArticleCommentReplyActivity::class.java).apply {
          // The first path segment becomes the extra, e.g. comments/88 passes 88 under commentId.
          putExtra("commentId", commentId)
        }
        activity.startActivity(intent)
      }
    }

    // posts/xxxxx
    "posts".register { activity, uri ->
      getFirstPathSegment(uri)?.let { pathSegment ->
        when (pathSegment) {
          "new" -> {
            // posts/new hands the whole URI to PostLinkNavigator with the from_other source tag.
            PostLinkNavigator.open(activity, uri, "from_other")
            // Returns from the handler lambda only, which skips the post-id fallback below.
            return@register
          }
          "tag_list" -> {
            // posts/tag_list?tag=beauty opens the forum tag screen for beauty; without a tag
            // parameter nothing opens.
            uri.getQueryParameter("tag")?.let { postTags ->
              activity.openFragment(ForumTagFragment.newInstance(postTags))
            }
            return@register
          }
          else -> {}
        }
      }
      // Any other first segment is taken as a post id, so posts/123 opens topic detail 123.
      getFirstPathSegment(uri)?.let { postId ->
        activity.openFragment(TopicDetailFragment.newInstance(postId))
      }
    }

    // app_investigations/xxxx/yyyy
    "app_investigations".register { activity, uri ->
      uri.pathSegments.getOrNull(0)?.let { typeName ->
        getSecondPathSegment(uri)?.let { secondSegment ->
          val fragment = ArticleDetailFragment2.newInstance(null, secondSegment, null)
          // With two segments, e.g. app_investigations/votes/7, the second one is the article id
          // whatever the type name is.
          activity.openFragment(fragment)
        } ?: kotlin.run {
          // Reached only when there is no second segment, so votes or psychologicals opens the
          // tagged article list, while other type names open nothing.
          when (typeName) {
            "votes" -> {
              if (getSecondPathSegment(uri) == null) {
                val fragment = TagArticleFragment.newInstance(tagKey = "votes")
                activity.openFragment(fragment)
              } else {
                val fragment = ArticleDetailFragment2.newInstance(articleId = getSecondPathSegment(uri))
                activity.openFragment(fragment)
              }
            }
            "psychologicals" -> {
              if (getSecondPathSegment(uri) == null) {
                val fragment = TagArticleFragment.newInstance(tagKey = "psychologicals")
                activity.openFragment(fragment)
              } else {
                val fragment = ArticleDetailFragment2.newInstance(articleId = getSecondPathSegment(uri))
                activity.openFragment(fragment)
              }
            }
          }
        }
      }
    }

    // recomment_list?information_kind_id=xxxx
    "recomment_list".register { activity, uri ->
      uri.getQueryParameter("information_kind_id")?.let { id ->
        if (SessionHelper.isLoggedIn(activity)) {
          // The label event is posted only for a logged-in session; otherwise the link has no
          // effect.
          RxBus.get().post("event_recommend_list_label", id)
        }
      }
    }

    // videos/[article_id]
    "videos".register { activity, uri ->
      getFirstPathSegment(uri)?.let { articleId ->
        val fragment = ArticleVideoFragment.newInstance(articleId = articleId)
        // For example, videos/55 opens the video article screen for article 55.
        activity.openFragment(fragment)
      }
    }
  }

  private fun getFirstPathSegment(uri: Uri): String? {
    // getOrNull yields null instead of throwing when the path has fewer segments than requested.
    return uri.pathSegments?.getOrNull(0)
  }

  private fun getSecondPathSegment(uri: Uri): String? {
    return uri.pathSegments?.getOrNull(1)
  }

  protected fun String.register(block: (BaseActivity, Uri) -> Unit) {
    // Lets handlers be written as "host".register { ... } inside init.
    addRoute(this, block)
  }

  // Replaces any route already registered for the same host.
  protected fun addRoute(host: String, action: (BaseActivity, Uri) -> Unit) {
    // Removing first keeps at most one route per host, because add alone would keep both items.
    routes.removeAll { it.host == host }
    routes.add(NavigatorItem(host, action))
  }

  fun navigate(activity: BaseActivity, uri: Uri) {
    // This check comes before everything else, so a disallowed session ignores every link.
    if (!SessionHelper.isAllowed(activity)) return
    // need_user_token=1 drops the link unless the user session is logged in; any other value, or
    // no parameter, skips this check.
    if (uri.getQueryParameter("need_user_token") == "1") {
      if (!AppContext.getAppComponent().userSession().isLoggedIn()) {
        return
      }
    }
    // The host must match exactly; an unregistered or null host runs no handler.
    routes.firstOrNull { uri.host == it.host }?.action?.invoke(activity, uri)
  }
}
