/*
 * Shows one video article in three parts: the player at the top, a list of recommended articles
 * below it, and a bottom bar with comment, favourite and share actions. The fragment starts from
 * the article or id passed to newInstance and draws the player with that data. It then fetches the
 * full article, which replaces the stored one, and fetches the recommendations. RxBus events
 * registered in onViewCreated keep the favourite state, comment count and author in step with
 * actions taken elsewhere. The subscription is removed in onDestroyView, and all players are
 * released in onDestroy.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.RecommendApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.http.subscribeWithDialogAndErrorCode
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.startChildFragment
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.RecommendedListResponse
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.ui.CollectArticleEvent
import com.zenmeza.common.ui.SendCommentSuccessEvent
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.common.widget.share.SharePop
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.period.analytics.Analytics
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_video_article.*
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import cn.jzvd.JZVideoPlayer

class ArticleVideoFragment : BaseFragment() {
    companion object {
        /**
         * Either argument may be null. When only an article is given, loadArticleDetail later uses
         * its text as the id, which is how the list's item click reopens this fragment with
         * newInstance(clickedArticle).
         */
        fun newInstance(article: Article? = null, articleId: String? = null): ArticleVideoFragment {
            val bundle = Bundle()
            bundle.putParcelable("article", article)
            bundle.putString("article_id", articleId)
            val fragment = ArticleVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run here, before onViewCreated uses forumApi, recommendApi or
        // dataHelper, or those lateinit fields would throw on first access.
        AppContext.appComponent.inject(this)

        // Both values come back null when arguments are missing.
        article = arguments?.getParcelable("article")
        articleId = arguments?.getString("article_id")
    }

    @Inject
    lateinit var forumApi: ForumApi

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_video_article, container, false)

    @Inject
    lateinit var recommendApi: RecommendApi
    @Inject
    lateinit var dataHelper: UserHelper

    private var article: Article? = null
    private var articleId: String? = null
    private var adapter: ArticleListItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            AnalyticsUtils.event(it, AnalyticsEvent.video_article_read)
        }

        ivBack.setOnThrottledClickListener {
            pop()
        }
        adapter = ArticleListItem(5)
        val linearLayoutManager = LinearLayoutManager(context).apply {
            isAutoMeasureEnabled = true
        }
        rvArticleList.layoutManager = linearLayoutManager

        // The header first shows the argument article. loadArticleDetail calls setArticle again
        // once the fetched copy arrives.
        adapter?.setArticle(article)
        rvArticleList.adapter = adapter
        // A video item opens a new copy of this fragment as a child. Any other item opens
        // ArticleDetailFragment2, but only when its text is non-null. The click is logged with
        // this page's articleId as the source, and only when the item has both a text and a kind.
        adapter?.onItemClickListener = { clickedArticle ->
            context?.let {
                AnalyticsUtils.event(it, AnalyticsEvent.video_article_recom)
            }

            if (clickedArticle.kind == Article.ArticleType.Video) {
                startChildFragment(newInstance(clickedArticle))
            } else {
                clickedArticle.text?.let {
                    startChildFragment(
                        ArticleDetailFragment2.newInstance(
                            clickedArticle.url,
                            it, clickedArticle
                        )
                    )
                }
            }

            clickedArticle.text?.let { id ->
                clickedArticle.kind?.let { type ->
                    Analytics.logContentAction(
                        "click",
                        id,
                        type.key,
                        sourceId = articleId
                    )
                }
            }
        }

        // The order matters: loadArticleDetail fills articleId from article.text before
        // requestRecommendArticles reads it. If the two calls were swapped, a fragment built with
        // only an article would never request recommendations.
        loadArticleDetail()
        loadRecommendArticles()
        // This runs with the argument article. It runs again after the detail request succeeds.
        setupVideoPlayer()
        // Registration is paired with the unregister in onDestroyView.
        RxBus.get().register(this)
    }

    private fun loadArticleDetail() {
        if (articleId == null) {
            articleId = article?.text
        }
        articleId?.let {
            forumApi.getContentsDetail(it)
                ?.bindLifecycle(this@ArticleVideoFragment)
                ?.subscribeWithDialogAndErrorCode(context, {
                    // When the response holds no article, the argument article stays in place and
                    // the player is not set up again.
                    val fetchedArticle = it.data.data
                    if (fetchedArticle != null) {
                        article = fetchedArticle
                        // Running the setup again calls setUp and startVideo a second time and
                        // replaces the bottom bar listeners with ones bound to the fetched
                        // article.
                        setupVideoPlayer()
                        adapter?.setArticle(article)
                        adapter?.refreshHeader()
                    }

                })
        }
    }

    private fun loadRecommendArticles() {
        requestRecommendArticles()
            ?.bindLifecycle(this@ArticleVideoFragment)
            ?.subscribeWithDialog(context, {
                // Only the success path fills the list. A failure puts the adapter's footer into
                // its error state.
                adapter?.loadResult(1, it.data)
            }, {
                adapter?.setFooterError()
            })
    }

    /**
     * Returns null when there is no id. The safe calls in loadRecommendArticles then skip the
     * request, so neither the list nor the footer error is shown.
     */
    private fun requestRecommendArticles(): Observable<Response<RecommendedListResponse<Article>>>? {
        return articleId?.let {
            recommendApi.getDetailRecommendArticles("video", it)
        }
    }


    private fun setupVideoPlayer() {
        // With no context, the whole method returns, so neither the player nor the bottom bar is
        // set up.
        val tip = context ?: return

        videoPlayer.let { jzPlayer ->
            article?.let { currentArticle ->
                currentArticle.playUrl?.let {
                    jzPlayer.play_from = "article_detail"
                    jzPlayer.setUp(it, 0, currentArticle.videoTime, currentArticle.title)
                    jzPlayer.videoId = currentArticle.text
                    jzPlayer.docType = currentArticle.kind?.key
                    jzPlayer.startVideo()
                }

                // The thumbnail view is added only once. Later calls reuse child 0, so the new
                // logo replaces the old one instead of stacking a second view.
                if (jzPlayer.thumbContainer.childCount <= 0) {
                    val drawView: SimpleDraweeView = SimpleDraweeView(tip);
                    drawView.aspectRatio = 1.5f
                    drawView.hierarchy.setPlaceholderImage(R.color.black)
                    jzPlayer.thumbContainer.addView(drawView)
                }

                currentArticle.logo?.let {
                    val firstChild = jzPlayer.thumbContainer.getChildAt(0);
                    if (firstChild is SimpleDraweeView) {
                        firstChild.loadImageByWidthRatio(
                            it, 0.8f
                        )
                    }
                }


                jzPlayer.setContainerBackGroundWithRadius(false)
            }

        }

        bottomBar.let {
            // This return leaves setupVideoPlayer itself, so with no article the bottom bar keeps
            // no counts and no listeners.
            val theArticle = article ?: return
            it.setCommentCount(theArticle.commentsCount)
            it.setFavourite(theArticle.isCollected)
            // The id is taken from the article captured here. The article passed along is the one
            // in the property at the time of the click.
            it.setOnCommentClickListener {
                theArticle.text?.let {
                    start(
                        ArticleDetailFragment.newInstance(
                            it,
                            article
                        )
                    )
                }
            }
            // The analytics event is sent even when the article has no text and the comment input
            // stays hidden.
            it.setInputCommentClickListener {
                AnalyticsUtils.event(
                    tip,
                    AnalyticsEvent.comment_click,
                    "type" to (article?.kind?.key)
                )
                article?.text?.let {
                    commentInputView.showComment(
                        CommentInputView.CommentType.contents,
                        it,
                        article?.kind?.key
                    )
                }
            }

            // The share popup needs a host activity, an article and a sharePageUrl. The share is
            // logged whenever the article has a text and a kind, even when no popup was shown.
            it.setOnShareClickListener {
                hostActivity?.let { act ->
                    article?.let { currentArticle ->
                        currentArticle.sharePageUrl?.let {
                            SharePop.createFull(
                                act,
                                null,
                                url = it,
                                title = currentArticle.title,
                                content = currentArticle.desc,
                                imageUrl = currentArticle.logo,
                                from = currentArticle.kind?.key,
                                shareContentType = SharePop.ShareContentType.Link
                            ).show()
                        }

                        currentArticle.text?.let { id ->
                            currentArticle.kind?.let { type ->
                                Analytics.logContentAction(
                                    "share",
                                    id,
                                    type.key
                                )
                            }
                        }
                    }
                }
            }
            it.setOnFavouriteClickListener {
                // The block only runs once the user is logged in. isCollected picks the direction:
                // true sends unCollectArticle, false sends collectArticle.
                ensureLoginForFragment {
                    article?.let near@{ currentArticle ->
                        val articleId = currentArticle.text ?: return@near
                        if (currentArticle.isCollected) {
                            forumApi.unCollectArticle(articleId)
                                .subscribeWithDialog(tip, {
                                    // The posted event also reaches onArticleCollect in this
                                    // fragment, which flips isCollected and the bottom bar. That
                                    // is how the next click picks the opposite request.
                                    RxBus.get().post(
                                        CollectArticleEvent(
                                            false,
                                            currentArticle
                                        )
                                    )
                                    if (tip != null) {
                                        tip.showToast(R.string.uncollect_success)
                                    }
                                }, {
                                    if (tip != null) {
                                        tip.showToastMessage(it.errorMessage)
                                    }
                                })
                        } else {
                            forumApi.collectArticle(articleId)
                                .subscribeWithDialog(tip, {
                                    RxBus.get().post(
                                        CollectArticleEvent(
                                            true,
                                            currentArticle
                                        )
                                    )
                                    if (tip != null) {
                                        tip.showToast(R.string.collect_success)
                                    }
                                }, {
                                    if (tip != null) {
                                        tip.showToastMessage(it.errorMessage)
                                    }
                                })

                            // Only collecting is logged. Uncollecting sends no content action.
                            currentArticle.kind?.let {
                                Analytics.logContentAction(
                                    "collect",
                                    articleId,
                                    it.key
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releasing all players here also stops players started by child copies of this fragment
        // opened from the list.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onDestroyView() {
        // Unregistering here stops bus events from calling bottomBar after the view is gone.
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Returns JZVideoPlayer.backPress() unchanged, so the player decides whether this
        // back press is consumed.
        return JZVideoPlayer.backPress()
    }


    @Subscribe
    fun onArticleCollect(collectArticleEvent: CollectArticleEvent) {
        // Events are matched by text, so events for other articles are ignored. When the stored
        // article is null, no event matches unless the event's article also has a null text.
        if (article?.text == collectArticleEvent.article.text) {
            article?.isCollected = collectArticleEvent.isCollect
            bottomBar.setFavourite(collectArticleEvent.isCollect)
        }
    }

    @Subscribe
    fun onSendCommentSuccess(event: SendCommentSuccessEvent) {
        val theArticle = article
        if (theArticle != null && event.postId == theArticle.text) {
            // Each matching event adds exactly one. For example, a count of 4 shows 5 after one
            // successful comment.
            theArticle.commentsCount = theArticle.commentsCount + 1
            bottomBar.setCommentCount(theArticle.commentsCount)
        }
    }

    /**
     * The handler runs on the main thread for the "event_other_user_info" tag. A null payload is
     * ignored, and otherwise the author is replaced, the follow control is enabled and the header
     * is rebound.
     */
    @Subscribe(tags = [Tag(value = "event_other_user_info")], thread = EventThread.MAIN_THREAD)
    fun onGetOtherUser(event: UserStats?) {
        event?.let {
            article?.user = event
            adapter?.setShowFollow(true)
            adapter?.setArticle(article)
        }
    }
}
