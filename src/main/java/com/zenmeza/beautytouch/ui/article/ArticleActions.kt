/*
 * Flips an article's like state from a click: the given TextView's selected state and counter
 * change at once, then the matching like or unlike request is sent and an analytics event is
 * recorded. The local change is made before the request, and a failed request only shows its error
 * message as a toast.
 */
package com.zenmeza.beautytouch.ui.article

import android.view.View
import android.widget.TextView
import com.zenmeza.beautytouch.data.http.bindUntilDestroy
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.animateFadeOut
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.ui.login.ensureLogin
import com.zenmeza.framework.AppContext
import com.zenmeza.period.analytics.Analytics

fun Article.toggleLike(anchor: View, zan: TextView) {
    val context = anchor.context
    context.ensureLogin {
        // Nothing happens when text is null; otherwise text is the value sent to the like and
        // unlike calls and to analytics.
        text?.let {
            isLiked = !isLiked
            zan.isSelected = isLiked

            // Clamped at zero: with likesCount 0 and an unlike, 0 - 1 = -1 becomes 0.
            likesCount =
                    Math.max((if (isLiked) likesCount + 1 else likesCount - 1), 0)
            zan.text = likesCount.toString()

            if (!isLiked) {
                AppContext.appComponent.forumApi.unLikeArticle(it).bindUntilDestroy(anchor.context)
                    .subscribeQuietly({}, { anchor.context.showToastMessage(it.errorMessage) })
            } else {
                // Only a like plays the fade-out on the anchor.
                anchor.animateFadeOut()

                AppContext.appComponent.forumApi.likeArticle(it).bindUntilDestroy(anchor.context)
                    .subscribeQuietly({}, { anchor.context.showToastMessage(it.errorMessage) })
            }

            // Runs after the flip, so isLiked already tells which way the user went.
            Analytics.instance.trackEvent(if (isLiked) "like" else "disLike", it, "app_video_common")
        }
    }
}
