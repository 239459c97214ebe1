/*
 * A FrameLayout that wraps btWebView with a progress bar and an error view, passing btWebView's
 * title, progress, page start/finish and link events on to the host through nullable callbacks.
 * The host drives it through loadUri, onResume/onPause, goBack, and setCaller with
 * handleActivityResult. closeCallbackShown is shared by the progress, page-start and page-finish
 * callbacks. As a result, onShowCloseCallback fires at page start, once more when progress first
 * reaches 25, and again at finish. Links with a scheme other than http or https are sent outside
 * the web view. A load error blanks the page and shows a retry view that reloads the last URI.
 */
package com.zenmeza.beautytouch.ui.common

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.navigator.openLink
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.runSafelyForResult
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.framework.utils.LogUtils
import kotlinx.android.synthetic.main.layout_webview_layout.view.*
import unnamed.AppConfig

class WebViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last URI given to loadUri(Uri); the error view's retry listener reloads it.
     */
    private var currentUri: Uri? = null

    var titleChangeCallback: ((title: String) -> Unit)? = null

    var overrideUrlCallback: ((webView: WebView, url: String) -> Boolean)? = null

    var onShowCloseCallback: ((showCloseIcon: Boolean) -> Unit)? = null
    // whether the close icon callback already fired for the current page
    private var closeCallbackShown: Boolean = false

    init {
        inflate(context, R.layout.layout_webview_layout, this)


        // The existing user agent is read first because the new value appends the app's own token
        // to it rather than replacing it.
        val webviewRefer = btWebView?.webView?.settings?.userAgentString
        btWebView.webView?.settings?.userAgentString =
                "$webviewRefer Meltatec/BeautyTouch/1.0.2"

        // Remote inspection is enabled only on KitKat or later, and only in non-release builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !AppConfig.isRelease) {
            WebView.setWebContentsDebuggingEnabled(true) // enable remote inspector
        }

        // Lollipop and later tint via progressTintList; older versions apply a color filter to the
        // progress drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pbWebviewLayout.progressTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            pbWebviewLayout.progressDrawable.setColorFilter(
                    ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN
            )
        }
        btWebView.titleChangeCallback = {
            titleChangeCallback?.invoke(it)
        }



        // After a page start, a first report of, say, 30 fires onShowCloseCallback and sets the
        // flag, so a later 60 does not fire it again.
        btWebView.progressChangeCallback = {
            updateProgress(it)

            if (it >= 25 && !closeCallbackShown) {
                closeCallbackShown = true
                onShowCloseCallback?.invoke(this.canGoBack())
            }
        }

        // Clearing the flag lets the next crossing of 25 fire the callback again for the new page.
        btWebView.pageStartCallback = {
            closeCallbackShown = false
            onShowCloseCallback?.invoke(this.canGoBack())
        }

        // The failed content is replaced by an empty page titled with the app name, and the error
        // view stays visible until it is tapped.
        btWebView.onReceivedErrorCallback = { view, errorCode, description, failingUrl ->

            val webViewHtml = String.format(
                    "<!DOCTYPE html><html><head><title>%s</title></head><body></body></html>",
                    ResourceHelper.getString(R.string.app_name)
            )

            btWebView.webView?.loadDataWithBaseURL(
                    null,
                    webViewHtml,
                    "text/html",
                    "utf-8",
                    null
            )

            errorArticleWebview.visibility = View.VISIBLE
        }

        btWebView.pageFinishedCallback = {
            onShowCloseCallback?.invoke(this.canGoBack())
            closeCallbackShown = false
        }

        // Returns true after handing off any parsed URI whose scheme is not http or https,
        // including a null scheme, which takes the else branch. Returns false for http, https or
        // an unparsable URL.
        btWebView.overrideUrlCallback = { _, url ->

            var uri: Uri? = null

            try {
                uri = Uri.parse(url)
            } catch (e: Exception) {
                LogUtils.logError(e)
            }

            var mightOpenInBrowser = false

            if (uri != null && uri.scheme != "http" && uri.scheme != "https") {
                // non-http links are handled outside the webview, e.g. tel, mailto
                val appScheme = context.getString(R.string.app_scheme)

                when (uri.scheme) {
                    appScheme -> openInApp(uri.toString())
                    else -> if (url != null) openInBrowser(uri.toString())
                }
                mightOpenInBrowser = true
            }

            mightOpenInBrowser
        }
    }

    private fun openInBrowser(url: String) {
        context.openLink(url)
    }

    private fun openInApp(url: String) {
        BrowserUtils.openUrl(context, url)
    }


    /**
     * Progress of 100 or more hides the bar; below that, the bar is shown with the value.
     */
    private fun updateProgress(progress: Int) {
        if (context == null) return


        if (progress >= 100) {
            pbWebviewLayout.visibility = View.GONE
        } else {
            pbWebviewLayout.visibility = View.VISIBLE
            pbWebviewLayout.progress = progress
        }
    }

    fun canGoBack(): Boolean {
        // Reports false when btWebView has no web view.
        return btWebView.webView?.canGoBack() ?: false
    }

    fun goBack() {
        btWebView.webView?.goBack()
    }

    fun setCaller(caller: Any) {
        btWebView.setCaller(caller)
    }

    /** The caller set with setCaller hands its activity results here (web page file uploads). */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        btWebView.handleActivityResult(requestCode, resultCode, data)
    }

    fun onResume() {
        btWebView.resumeWebView()
        LogUtils.d("WebViewLayout_LOG", "onResume")
    }

    fun onPause() {
        btWebView.pauseWebView()
        LogUtils.d("WebViewLayout_LOG", "onPause")
    }

    fun loadUri(url: String?) {
        LogUtils.d("WebViewLayout_LOG", "load url: $url")
        // Nothing loads when url is null or when runSafelyForResult yields null.
        url?.let { runSafelyForResult { Uri.parse(it) } }
            ?.let { loadUri(it) }
    }

    fun loadUri(uri: Uri) {
        currentUri = uri
        // The retry listener is set again on every load, so a tap hides the error view and reloads
        // the most recent URI.
        currentUri?.let { uri ->
            errorArticleWebview.setOnThrottledClickListener {
                errorArticleWebview.visibility = View.GONE
                btWebView.webView?.loadUrl(uri.toString())
            }
            btWebView.webView?.loadUrl(uri.toString())
        }
    }

    companion object
}
