/*
 * Shows one article inside a web view layout, with a toolbar on top and a bottom bar for
 * favourite, comment and share. The factory puts the url, id and article into the arguments, and
 * onCreate reads them back. onViewCreated wires the toolbar and web view callbacks, then posts a
 * delayed task. That task loads the page and fetches the article, and showArticle binds the bottom
 * bar to the result. While the view exists, RxBus collect and comment events keep the held article
 * and the bar in step. onDestroyView undoes the bus, keyboard and pending-task registrations.
 */
package com.zenmeza.beautytouch.ui.article

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.ui.CollectArticleEvent
import com.zenmeza.common.ui.SendCommentSuccessEvent
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.common.widget.share.SharePop
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.runWhenReady
import com.zenmeza.framework.utils.AnalyticsEvent.article_collect
import com.zenmeza.framework.utils.AnalyticsEvent.comment_click
import com.zenmeza.framework.utils.AnalyticsEvent.health_article_read
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_article_detail.*
import com.hwangjr.rxbus.RxBus
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import com.hwangjr.rxbus.annotation.Subscribe

class ArticleDetailFragment2 : BaseFragment() {
    companion object {
        fun newInstance(
                url: String? = null,
                articleId: String? = null,
                article: Article? = null
        ) = ArticleDetailFragment2().also {
            // Each key is stored only when its value is non-null, so onCreate reads a missing key
            // back as null with the same key names.
            it.arguments = Bundle().apply {
                article?.let { putParcelable("article", it) }
                articleId?.let { putString("article_id", it) }
                url?.let { putString("url", it) }
            }
        }
    }

    /**
     * Filled by the injection call in onCreate, so it must not be used before that runs.
     */
    @Inject
    lateinit var forumApi: ForumApi

    /**
     * Set in onViewCreated and released in onDestroyView, so the keyboard callback never outlives
     * the view.
     */
    private var keyboardListener: Unregistrar? = null
    private var shareUrl: String? = null
    private var url: String? = null
    private var article: Article? = null
    private var articleId: String? = null

    /**
     * With no looper given, the handler posts to the looper of the thread that constructs the
     * fragment.
     */
    private val handler = Handler()
    /**
     * A single Runnable instance is kept so that onDestroyView can cancel exactly this pending
     * post.
     */
    private val loadTask = Runnable { loadWebContent() }

    private fun loadWebContent() {
        runWhenReady {
            url?.let { webviewLayout.loadUri(it) }

            // A url from the arguments is loaded at once, and only a missing url is taken from the
            // fetched article. With only an id, the article's url is loaded once the request
            // returns, and on a failed request nothing is loaded.
            fetchArticle { article, fromRemote ->
                if (url == null) {
                    url = article?.url

                    url?.let { webviewLayout.loadUri(it) }
                }
                showArticle(article)

                // fromRemote is false when the article came from the arguments, so it is fetched
                // again by id and shown a second time. When neither article nor id was given,
                // articleId is null and no request is made.
                if (!fromRemote) {
                    articleId?.let {
                        forumApi.getContentsDetail(it).bindLifecycle(this@ArticleDetailFragment2).subscribeQuietly({ result ->
                            this@ArticleDetailFragment2.article = result.data.data
                            showArticle(this@ArticleDetailFragment2.article)
                        }, { error ->
                            context?.showToastMessage(error.errorMessage)
                        })
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any forumApi use, including the delayed load.
        AppContext.appComponent.inject(this)

        url = arguments?.getString("url")
        article = arguments?.getParcelable("article")
        articleId = arguments?.getString("article_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_article_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A page opened only by url logs no read event.
        if (article != null || articleId != null) {
            AnalyticsUtils.logEvent(context, health_article_read)
        }

        articleDetailToolbar.setNavigationOnClickListener { handleBack() }
        articleDetailToolbar.setNavigationIcon(R.drawable.ic_bt_back)
        articleDetailToolbar.inflateMenu(R.menu.menu_article_detail)
        // The share item stays hidden until setShareUrl receives a non-blank value.
        articleDetailToolbar.menu.findItem(R.id.action_share).isVisible = false
        articleDetailToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_share -> {
                    shareUrl?.let {
                        (context as? Activity)?.let { activity ->
                            SharePop.create(
                                    activity,
                                    object : SharePop.Listener {
                                        override fun onSuccess() {
                                        }

                                        override fun onError() {
                                        }

                                        override fun onCancel() {
                                        }
                                    },
                                    it,
                                    article?.kind?.key,
                                    SharePop.ShareContentType.Link
                            ).show()
                        }
                    }
                    // The share click is consumed even when there is no share url or no Activity.
                    true
                }
                else -> false
            }
        }
        webviewLayout.titleChangeCallback = { title ->
            runWhenReady {
                // The safe call skips the update when the synthetic view lookup yields null.
                tvToolbarTitle?.text = title
            }
        }
        webviewLayout.setCaller(this)
        webviewLayout.onShowCloseCallback = { show ->
            runWhenReady {
                ivToolbarClose?.setVisibleIf { show }
            }
        }
        // The close icon leaves the page whatever web history remains, while the back arrow steps
        // back through it.
        ivToolbarClose.setOnThrottledClickListener { closeArticle() }

        setupBottomBar()

        // The load waits 100 ms and is cancelled in onDestroyView if the view goes first.
        handler.postDelayed(loadTask, 100L)

        // Enables the two @Subscribe handlers below until onDestroyView unregisters them.
        RxBus.get().register(this)

        // When the keyboard closes, the comment input is hidden along with it.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, KeyboardVisibilityEventListener {
            if (!it) {
                commentInputView.hideComment()
            }
        })
    }

    // The callback receives the article and whether it was just loaded from the server.
    private fun fetchArticle(callback: (Article?, Boolean) -> Unit) {
        // An article passed in wins, and no request is made here.
        article?.let {
            callback.invoke(it, false)
            return
        }
        articleId?.let {
            // bindLifecycle ties the request to this fragment's lifecycle.
            forumApi.getContentsDetail(it).bindLifecycle(this).subscribeQuietly({ content ->
                article = content.data.data
                callback.invoke(article, true)
            }, {
                // A failed fetch still reports fromRemote true, so loadWebContent does not request
                // again.
                callback.invoke(null, true)
                context?.showToastMessage(it.errorMessage)
            })
            return
        }
        // Neither article nor id: the caller gets null and false, and showArticle(null) then does
        // nothing.
        callback.invoke(null, false)
    }

    override fun onDestroyView() {
        // Bus, keyboard listener and pending load are released before the base class tears the
        // view down.
        RxBus.get().unregister(this)
        keyboardListener?.unregister()
        handler.removeCallbacks(loadTask)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded so the web view follows the fragment's lifecycle.
        webviewLayout.onPause()
    }

    override fun onResume() {
        super.onResume()
        webviewLayout.onResume()
    }

    /**
     * Toolbar back steps through web history first. Afterwards the close icon stays visible only
     * if more history remains.
     */
    private fun handleBack() {
        if(webviewLayout.canGoBack()){
            webviewLayout.goBack()
            ivToolbarClose.setVisibleIf { webviewLayout.canGoBack() }
        }else{
            activity?.onBackPressed()
        }
    }

    /**
     * The close icon leaves the article at once, whatever web history is left: the host's own
     * back handling pops this page, or finishes the activity when it is the only one.
     */
    private fun closeArticle() {
        (activity as? BaseActivity)?.handleBackPressed() ?: activity?.finish()
    }

    /**
     * The toolbar can be hidden for full screen only while this page has its views.
     */
    fun canSwitchFullScreen(): Boolean = view != null

    /**
     * Same as handleBack for the system back key: true consumes the press, otherwise the base
     * class decides.
     */
    override fun onBackPressed(): Boolean {
        if (webviewLayout.canGoBack()) {
            webviewLayout.goBack()
            ivToolbarClose.setVisibleIf { webviewLayout.canGoBack() }
            return true
        }
        return super.onBackPressed()
    }

    private fun setupBottomBar() {
        // This is evaluated once, before any fetch. With only an id, kind is still null, so the
        // bar shows even for a test, vote or questionnaire until setBottomBarHidden is called.
        bottomBar.setVisibleIf { (!articleId.isNullOrBlank() || article != null) && article?.kind != Article.ArticleType.PsychologicalTest && article?.kind != Article.ArticleType.Vote && article?.kind != Article.ArticleType.Questionnaire }
    }

    /**
     * A null article leaves the bar untouched. Throughout, article.text serves as the content id
     * sent to the API and matched against events.
     */
    private fun showArticle(article: Article?) {
        if (article != null) {
            bottomBar.let { bar ->
                bar.setFavourite(article.isCollected)

                bar.setCommentCount(article.commentsCount)
                // Each call replaces the listeners, so the refetch in loadWebContent rebinds them
                // to the newer article object.
                bar.setInputCommentClickListener {
                    AnalyticsUtils.logEvent(context, comment_click, "type" to article.kind?.key)
                    article.text?.let {
                        commentInputView.showArticleComment(it, article.kind?.key)
                    }
                }

                // Opens ArticleDetailFragment for this content id and article via start.
                bar.setOnCommentClickListener {
                    article.text?.let { commentId ->
                        start(
                                ArticleDetailFragment.newInstance(
                                        commentId, article
                                )
                        )
                    }
                }

                bar.setOnShareClickListener {
                    // The share is tracked whenever text and kind exist, even if sharePageUrl is
                    // null and no popup was shown.
                    if (hostActivity != null) {
                        article.sharePageUrl?.let {
                            SharePop.createFull(
                                    hostActivity!!,
                                    null,
                                    it,
                                    article.title,
                                    article.desc,
                                    article.logo,
                                    article.kind?.key,
                                    SharePop.ShareContentType.Link
                            ).show()
                        }
                        article.text?.let {
                            article.kind?.let { contentType ->
                                Analytics.trackContentAction("share", it, contentType.key)
                            }
                        }
                    }
                }

                // The request direction comes from the current isCollected. The flag itself
                // changes only when the posted CollectArticleEvent reaches onArticleCollect.
                bar.setOnFavouriteClickListener {
                    ensureLoginForFragment {
                        article.text?.let { contentId ->
                            AnalyticsUtils.logEvent(context, article_collect, "result" to (!article.isCollected).toString())
                            if (article.isCollected) {
                                forumApi.unCollectArticle(contentId).subscribeWithDialog(context, { data ->
                                    RxBus.get().post(CollectArticleEvent(false, article))
                                    context?.showToast(R.string.uncollect_success)
                                }, {
                                    context?.showToastMessage(it.errorMessage)
                                })
                            } else {
                                forumApi.collectArticle(contentId).subscribeWithDialog(context, { data ->
                                    RxBus.get().post(CollectArticleEvent(true, article))
                                    context?.showToast(R.string.collect_success)
                                }, {
                                    context?.showToastMessage(it.errorMessage)
                                })
                                // Collect is tracked as soon as the request is made, before its
                                // result arrives, and uncollect is not tracked.
                                article.kind?.let { contentType ->
                                    Analytics.trackContentAction("collect", contentId, contentType.key)
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Events from any page apply here when the content id matches, so the favourite icon stays in
     * step across screens.
     */
    @Subscribe
    fun onArticleCollect(collectArticleEvent: CollectArticleEvent) {
        article?.let {
            if (it.text == collectArticleEvent.article.text) {
                it.isCollected = collectArticleEvent.isCollect
                bottomBar.setFavourite(collectArticleEvent.isCollect)
            }
        }
    }

    /**
     * Each matching successful comment adds one, for example 4 becomes 5, without asking the
     * server.
     */
    @Subscribe
    fun onSendCommentSuccess(event: SendCommentSuccessEvent) {
        article?.let {
            if (event.postId == it.text) {
                it.commentsCount = it.commentsCount + 1
                bottomBar.setCommentCount(it.commentsCount)
            }
        }
    }

    /**
     * A null or blank value hides the share item again.
     */
    fun setShareUrl(value: String?) {
        shareUrl = value
        articleDetailToolbar.menu.findItem(R.id.action_share).isVisible = !value.isNullOrBlank()
    }

    fun setBottomBarHidden(value: Boolean) {
        // Passing false shows the bar regardless of the article-type rule in setupBottomBar.
        bottomBar.setVisibleIf { !value }
    }

    fun setToolbarHidden(value: Boolean) {
        if (value) {
            articleDetailToolbar.visibility = View.GONE
        } else {
            articleDetailToolbar.visibility = View.VISIBLE
        }
    }

    /**
     * Only GONE counts as hidden, matching what setToolbarHidden sets.
     */
    fun isToolbarHidden(): Boolean = articleDetailToolbar.visibility == View.GONE
}
