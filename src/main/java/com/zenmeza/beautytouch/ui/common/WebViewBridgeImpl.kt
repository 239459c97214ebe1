/*
 * Implements WebViewBridge with application, Gson and UserHelper taken from
 * AppContext.appComponent when the object is built, so the component must be ready by then. Each
 * method gets its Android context from the passed WebView and forwards to app helpers. Login
 * results reach the page through HostJsScope.doSimpleCallBack, share outcomes through an Int
 * callback, article changes through the WebView's tag object, and fullscreen through
 * FullScreenHost or an Activity fallback.
 */
package com.zenmeza.beautytouch.ui.common

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import cn.pedant.safewebviewbridge.bridge.JsCallback
import cn.pedant.safewebviewbridge.webview.CustomWebview
import com.google.gson.Gson
import com.zenmeza.beautytouch.imagespickers.preview.ImagePreviewFragment
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2
import com.zenmeza.beautytouch.ui.startFragment
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.ui.login.loginWithCallback
import com.zenmeza.common.ui.login.onLoginResultWithUser
import com.zenmeza.common.widget.share.SharePop
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.framework.utils.ClipboardUtils
import com.zenmeza.period.analytics.Analytics
import org.json.JSONObject

class WebViewBridgeImpl : WebViewBridge {
    lateinit var application: Application
    lateinit var gson: Gson
    lateinit var userHelper: UserHelper

    /**
     * The lateinit fields are assigned here from the shared component, so later methods use them
     * without a separate setup call.
     */
    init {
        val component = AppContext.appComponent
        application = component.application
        gson = component.gson
        userHelper = component.dataHelper
    }

    /**
     * The current user's token serves as the ID; with no user this returns null.
     */
    override fun getUserId(): String? = userHelper.user?.token

    /**
     * Serialises the whole user object with Gson; with no user this returns null.
     */
    override fun getUserJson(): String? = userHelper.user?.let { gson.toJson(it) }

    override fun logout() {
        AppContext.resetApp(false)
    }

    override fun isLoggedIn(): Boolean = userHelper.isLoggedIn()

    override fun login(webView: WebView, jsCallback: JsCallback) {
        val context = webView.context
        // onLoginResultWithUser splits the login result: the first lambda ignores the user and
        // reports true to the page, the second reports false.
        context.loginWithCallback {
            onLoginResultWithUser(it, { _ ->
                HostJsScope.doSimpleCallBack(true, jsCallback)
            }, {
                HostJsScope.doSimpleCallBack(false, jsCallback)
            })
        }
    }

    override fun openUrl(webView: WebView, url: String) {
        val context = webView.context
        BrowserUtils.openInBrowser(context, url)
    }

    override fun setFullScreen(webView: WebView, fullScreen: Boolean) {
        val context = webView.context
        // A context implementing FullScreenHost takes precedence; otherwise only an Activity
        // context gets the ClipboardUtils fallback, and any other context ignores the request.
        if (context is FullScreenHost) {
            context.setFullScreen(fullScreen)
        } else {
            (webView.context as? Activity)?.let { ClipboardUtils.setFullScreen(it, fullScreen) }
        }
    }

    override fun openArticle(webView: WebView, url: String) {
        val context = webView.context
        context.startFragment(ArticleDetailFragment2.newInstance(url))
    }

    override fun setArticleFlag(webView: WebView, flag: Boolean) {
        ((webView as? CustomWebview)?.getTagObject() as? ArticleDetailFragment2)?.setBottomBarHidden(flag)
    }

    override fun setArticleTitle(webView: WebView, title: String?) {
        ((webView as? CustomWebview)?.getTagObject() as? ArticleDetailFragment2)?.setShareUrl(title)
    }

    override fun showToast(webView: WebView, message: String) {
        val context = webView.context
        context.showToastMessage(message)
    }

    // Reports the share result to the page: 0 success, 1 cancelled, 2 error.
    override fun shareLink(webView: WebView, url: String, callback: (Int) -> Unit) {
        // With a non-Activity context no popup is shown and the callback is never called.
        val context = webView.context
        (context as? Activity)?.let {
            SharePop.create(it, object : SharePop.Listener {
                override fun onSuccess() {
                    callback(0)
                }

                override fun onError() {
                    callback(2)
                }

                override fun onCancel() {
                    callback(1)
                }
            }, url, "webview", SharePop.ShareContentType.Link).show()
        }
    }

    override fun openUrlWithCallback(webView: WebView, url: String, callback: JsCallback) {
        val context = webView.context
        BrowserUtils.openInBrowser(context, url)
    }

    // A page's event goes to the behaviour log under its own name, with the content it names.
    override fun sendEvent(webView: WebView, eventName: String, json: JSONObject?) {
        // optString with a null fallback yields null for a missing key, so {"docId":"42"} tracks
        // eventName, "42" and null, and a null json tracks both as null.
        Analytics.track(eventName, json?.optString("docId", null), json?.optString("docType", null))
    }

    override fun showImagePreview(
        webView: WebView,
        imageUrls: ArrayList<String>,
        index: Int,
    ) {
        // The list and index go to the preview fragment unchanged; this method does not check that
        // index lies within the list.
        webView.context.startFragment(ImagePreviewFragment.newInstance(imageUrls, index))
    }
}
