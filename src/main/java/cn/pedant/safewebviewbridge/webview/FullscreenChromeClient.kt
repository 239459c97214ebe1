/*
 * Extends the JS bridge base with full-screen video handling: a page's custom view, such as a
 * video player, is placed in a separate container and the activity is turned to landscape, then
 * the view is removed and the activity returned to portrait. customView and customViewCallback are
 * set while such a view is shown and are cleared by onHideCustomView.
 */
package cn.pedant.safewebviewbridge.webview

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import cn.pedant.safewebviewbridge.bridge.WebBridgeBase
import com.zenmeza.beautytouch.utils.logError

/**
 * WebChromeClient that supports:
 *  - Setup the Js-Android bridge.
 *  - Change rotation when watching video full-screen.
 *
 */
open class FullscreenChromeClient(
        /**
         * Get the view of web-content.
         */
        private val mWebviewContentView: View,
        /**
         * The container where the video displays.
         */
        private val mVideoViewContainer: ViewGroup,
        /**
         * The loading-progress view of video.
         */
        private val videoLoadingProgressView: View?,
        injectedName: String,
        injectedCls: Class<*>,
        extraParams: MutableMap<String, String>,
        whiteList: MutableList<String>) :
        WebBridgeBase(injectedName, injectedCls, extraParams, whiteList) {

    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null


    /**
     * Changes the rotation of the content when full-screen is toggled.
     */
    private var fullscreenToggleListener: ((Boolean) -> Unit)? = {
        val context = mWebviewContentView.context
        if (context is Activity) {
            // Applies only when the content view's context is an Activity; true forces landscape
            // and false forces portrait rather than restoring an earlier orientation.
            if (it) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Get loading view when video is preparing.
     */
    override fun getVideoLoadingProgressView(): View {
        // The supplied view is made visible on each request; without one, the default
        // WebChromeClient view is used.
        return if (videoLoadingProgressView != null) {
            videoLoadingProgressView.visibility = View.VISIBLE
            videoLoadingProgressView
        } else {
            super.getVideoLoadingProgressView()
        }
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        super.onShowCustomView(view, callback)

        // A show request while a view is already displayed hides the current one and does not
        // display the new view.
        if (customView != null) {
            onHideCustomView()
            return
        }

        customView = view
        customViewCallback = callback
        mVideoViewContainer.visibility = View.VISIBLE
        mVideoViewContainer.addView(customView, ViewGroup.LayoutParams(MATCH_PARENT,
                MATCH_PARENT))
        fullscreenToggleListener?.invoke(true)
    }

    /**
     * The requested orientation is ignored, and the same landscape switch applies.
     */
    override fun onShowCustomView(view: View, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback) {
        onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        try {
            // Hiding does nothing when no view is shown, so repeated calls have no effect.
            if (customView == null) {
                return
            }
            mVideoViewContainer.removeView(customView)
            mVideoViewContainer.visibility = View.INVISIBLE
            mWebviewContentView.visibility = View.VISIBLE
            // Tells the WebView the custom view is gone, after it has been removed from the
            // container.
            customViewCallback?.onCustomViewHidden()
            customView = null
            customViewCallback = null
            fullscreenToggleListener?.invoke(false)
        } catch (e: Exception) {
            logError(e)
        }
    }
}
