package com.zenmeza.beautytouch.ui.videoview

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import cn.jzvd.JZUtils
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.RecommendApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject

class BeautyTouchVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JZVideoPlayerStandard(context, attrs) {

    @Inject
    lateinit var forumApi: ForumApi

    @Inject
    lateinit var recommendApi: RecommendApi


    var play_from: String = "article_list"
    var videoId: String? = null
    var recomId: String? = null
    var pdRecom: String? = null
    var dtRecom: String? = null
    var docType: String? = null

    /**
     * Holds the still shown before playback (callers add their own image view to it). It sits
     * over the player's own thumbnail and is shown and hidden with it.
     */
    val thumbContainer: FrameLayout = FrameLayout(context)

    init {
        AppContext.appComponent.inject(this)
        (thumbImageView.parent as ViewGroup).addView(thumbContainer,
                (thumbImageView.parent as ViewGroup).indexOfChild(thumbImageView) + 1,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        thumbContainer.visibility = thumbImageView.visibility
    }

    /**
     * Prepares the player for a list row: the url, the row position, the length (seconds) shown
     * as the total time, and the title.
     */
    fun loadVideo(url: String?, position: Int, duration: Int, videoTitle: String?) {
        positionInList = position
        setUp(url ?: "", JZVideoPlayer.SCREEN_WINDOW_LIST, duration, videoTitle)
    }

    /**
     * The app passes the length in seconds before the title: (url, screen, duration, title).
     * The length is shown as the total time until the player knows the real one.
     */
    override fun setUp(url: String, screen: Int, vararg objects: Any?) {
        val duration = objects.getOrNull(0) as? Int
        if (duration != null && objects.size > 1) {
            super.setUp(url, screen, objects[1] ?: "")
            totalTimeTextView.text = JZUtils.stringForTime(duration * 1000L)
        } else {
            super.setUp(url, screen, *objects)
        }
    }

    /**
     * With radius the player is clipped to rounded corners (list rows); without, it is square
     * on a black ground (the video page).
     */
    fun setContainerBackGroundWithRadius(withRadius: Boolean) {
        if (withRadius) {
            val radius = context.resources.displayMetrics.density * 6
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            clipToOutline = true
        } else {
            clipToOutline = false
            outlineProvider = ViewOutlineProvider.BACKGROUND
            setBackgroundColor(Color.BLACK)
        }
    }

    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int,
                                         thumbImg: Int, coverImg: Int, bottomPro: Int) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro)
        // The player may call this from its own constructor, before the container exists.
        @Suppress("SENSELESS_COMPARISON")
        if (thumbContainer != null) {
            thumbContainer.visibility = thumbImageView.visibility
        }
    }

    override fun startVideo() {
        super.startVideo()
        // The play is registered with the server only when videoId is set. The request is bound to
        // the hosting activity's lifecycle, so the view must sit in a BaseActivity.
        videoId?.run video@{
            forumApi.registerPlayVideo(this)
                    .bindLifecycle(context as BaseActivity)
                    .subscribeQuietly({
                    })
            // The play is tracked only when both videoId and docType are set. this@video is the
            // video id and this is the doc type.
            docType?.run {
                Analytics.getInstance().track("play", this@video, this, recomId, dtRecom, pdRecom)
            }

        }

        // This event is logged on every start, even without a video id. play_from defaults to
        // "article_list" unless the caller sets it.
        AnalyticsUtils.logEvent(context, AnalyticsEvent.video_play, "from" to play_from)

    }

    companion object

}
