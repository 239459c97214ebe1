/*
 * Shows one forum topic with its comments, built on the shared comment list fragment, which calls
 * the fetch and observe hooks defined here. The topic id and an optional preloaded post arrive as
 * arguments from newInstance. observePost shows the preloaded post at once, then replaces it with
 * the server copy. onPostLoaded wires the share and favourite buttons to whichever post is
 * current. While the view exists, the fragment listens on RxBus for collect, delete and
 * comment-click events for the same id, including the collect events it posts itself.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.common.CommentAdapter
import com.zenmeza.beautytouch.ui.common.CommentListFragment
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.ui.CollectForumEvent
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.common.widget.share.SharePop
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_article_comments.*
import kotlinx.android.synthetic.main.fragment_base_title_bar.*
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class TopicDetailFragment : CommentListFragment<ForumPost>() {

    /**
     * The id from the arguments; bus events are matched against it.
     */
    private var postId: String? = null
    /**
     * Starts as the parcelable argument, if one was given, and is replaced by each post passed to
     * onPostLoaded.
     */
    private var post: ForumPost? = null

    @Inject lateinit var forumApi: ForumApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.getInstance().inject(this)
        post = arguments?.getParcelable("post")
        postId = arguments?.getString("id")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.topic_detail_title))
        context?.let {
            AnalyticsUtils.logEvent(it, AnalyticsEvent.topic_detail)
        }
        bottomBar.setShowFavourite(true)
        bottomBar.setShowShare(true)
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    override fun getCommentInputType(): CommentInputView.CommentType {
        return CommentInputView.CommentType.posts
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_more, menu)
    }

    /**
     * The menu item's view is looked up in the toolbar so the topic menu can anchor to it; the
     * click is consumed even if no post has loaded yet.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_more) {
            toolbar.findViewById<View>(R.id.action_more)?.let { view ->
                post?.let {
                    it.showTopicMenu(view)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Can run twice, first for the preloaded post and then for the server copy, so the listeners
     * are set again each time and capture the latest post.
     */
    override fun onPostLoaded(post: ForumPost) {
        this.post = post
        bottomBar.setFavourite(post.isCollected)
        bottomBar.setOnShareClickListener {
            hostActivity?.let { activity ->
                AnalyticsUtils.logEvent(activity, AnalyticsEvent.share_topic)
                // The share sheet opens only when the post has a share URL, but the tracking below
                // still runs without one.
                post.sharePageUrl?.let { url ->
                    SharePop.createFull(activity, null, url, null, post.content, null, "forum_detail", SharePop.ShareContentType.Link).show()
                }
                // The post's text field serves as its id here and in every bus handler.
                val id = post.text
                if (id != null) {
                    Analytics.track("share", id, "topic")
                    // The server share call also needs a kind; its result is ignored.
                    post.kind?.let { kind ->
                        forumApi
                                .forumShare(id, kind)
                                .bindLifecycle(this)
                                .subscribeQuietly({})
                    }
                }
            }
        }
        bottomBar.setOnFavouriteClickListener {
            // The action runs only once the user is logged in.
            this@TopicDetailFragment.ensureLoginForFragment({
                // This reads the field rather than the captured parameter, so a post loaded after
                // the listener was set is used.
                this@TopicDetailFragment.post?.text?.let { id ->
                    context?.let { c ->
                        AnalyticsUtils.logEvent(c, AnalyticsEvent.collect_topic, Pair("is_collect", (this@TopicDetailFragment.post?.isCollected != true).toString()))
                    }
                    // The current flag picks unCollect or collect, so the button toggles. The
                    // button's look is not changed here; it updates when this fragment receives
                    // its own CollectForumEvent.
                    if (this@TopicDetailFragment.post?.isCollected == true) {
                        forumApi.unCollectPost(id).subscribeWithDialog(context, {
                            this@TopicDetailFragment.post?.let {
                                RxBus.get().post(CollectForumEvent(false, it))
                            }
                            context?.showToast(R.string.uncollect_success)
                        }, {
                            context?.showToastMessage(it.errorMessage)
                        })
                    } else {
                        forumApi.collectPost(id).subscribeWithDialog(context, {
                            this@TopicDetailFragment.post?.let {
                                RxBus.get().post(CollectForumEvent(true, it))
                            }
                            context?.showToast(R.string.collect_success)
                        }, {
                            context?.showToastMessage(it.errorMessage)
                        })
                        // Tracked when the collect request is sent, whatever its outcome.
                        Analytics.track("collect", id, "topic")
                    }
                }
            })
        }
        // Opens the hot-comment screen for the tapped item with the post loaded here.
        textListener = {
            start(PostHotCommentFragment.newInstance(it, post))
        }

    }

    override fun createAdapter(pool: RecyclerView.RecycledViewPool, pageSize: Int): CommentAdapter {
        return ForumPostAdapter(pageSize, pool)
    }

    override fun getPostId(): String? {
        return postId
    }

    override fun getPostType() = "topic"

    /**
     * Hot comments and regular comment pages come from two separate endpoints.
     */
    override fun fetchComments(id: String, page: Int, pageSize: Int) = forumApi.getForumPostHotComments(id,page,pageSize)

    override fun fetchCommentPage(id: String, page: Int, pageSize: Int) = forumApi.getForumPostComments(id, page,pageSize)

    override fun observePost(id: String, callback: (com.zenmeza.beautytouch.data.module.ForumPost, Boolean) -> Unit) {
        // Show the post passed in the arguments first, then refresh it from the server
        post?.let {
            // true marks the preloaded copy; the server result below is passed with false.
            callback(it, true)
        }
        // Errors are handled quietly, and a response with null data makes no second callback, so
        // the preloaded post stays.
        forumApi
                .getForumPostDetail(id, "")
                .bindLifecycle(this@TopicDetailFragment)
                .subscribeQuietly({ response ->
                    response.data.data?.let { callback(it, false) }
                })
    }

    @Subscribe
    fun onForumPostCollect(collectForumEvent: CollectForumEvent) {
        // Other posts' events are ignored; for this post both the stored flag and the button
        // follow the event.
        if (collectForumEvent.forumPost.text == postId) {
            post?.isCollected = collectForumEvent.isCollect
            bottomBar.setFavourite(collectForumEvent.isCollect)
        }
    }

    @Subscribe(tags = [Tag("event_user_delete_forum_post")], thread = EventThread.MAIN_THREAD)
    fun onForumPostDelete(postId: String?) {
        postId ?: return
        if (postId == this.postId) {
            pop()
        }
    }

    @Subscribe(tags = [Tag("event_forum_detail_comment_click")], thread = EventThread.MAIN_THREAD)
    fun onForumPostCommentClick(post: ForumPost?) {
        post ?: return
        val id = post.text
        id ?: return
        if (postId == id) {
            commentInputView.showComment(getCommentInputType(), id, "topic")
        }
    }

    companion object {
        fun newInstance(id: String, post: ForumPost? = null): TopicDetailFragment {
            val args = Bundle()
            args.putString("id", id)
            // The post is optional; when it is left out, observePost waits for the server copy.
            if (post != null) {
                args.putParcelable("post", post)
            }
            val fragment = TopicDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
