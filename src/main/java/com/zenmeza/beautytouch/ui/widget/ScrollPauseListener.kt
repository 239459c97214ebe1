/*
 * A RecyclerView scroll listener that pauses Fresco's image pipeline while the list moves and
 * resumes it when scrolling stops. It does neither when the hosting activity is destroyed or
 * finishing.
 */
package com.zenmeza.beautytouch.ui.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import com.zenmeza.framework.base.BaseActivity
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * 列表静止时恢复图片加载，滚动时暂停
 */
class ScrollPauseListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        val context = recyclerView?.context
        // Activity.isDestroyed needs API 17, and because the comparison is strictly greater, this
        // check runs only from API 18 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && context is Activity) {
            val destroyed = (context as Activity).isDestroyed
            if (destroyed) {
                return
            }
        }
        if (context is BaseActivity && context.isDestroyed) {
            return
        }

        if (context is Activity && context.isFinishing) {
            return
        }

        // Any state other than idle, such as dragging or settling, pauses loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Fresco.getImagePipeline().resume()
        } else {
            Fresco.getImagePipeline().pause()
        }
    }

}
