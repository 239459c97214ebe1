package com.zenmeza.beautytouch.ui.videoview

import android.content.Context
import android.util.AttributeSet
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
import unnamed.BaseVideoView

class BeautyTouchVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseVideoView(context, attrs) {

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

    init {
        AppContext.appComponent.inject(this)
    }

    override fun startVideo() {
        super.startVideo()
        // The play is registered with the server only when videoId is set. The request is bound to
        // the hosting activity's lifecycle, so the view must sit in a BaseActivity.
        videoId?.run video@{
            forumApi.registerPlayVideo(this)
                    .bindLifecycle(context as BaseActivity)
                    .subscribeQuietly {
                    }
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
