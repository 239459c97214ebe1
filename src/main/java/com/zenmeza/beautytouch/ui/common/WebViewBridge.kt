/*
 * Declares the host operations a WebView page depends on: user identity and login, opening links
 * or articles, fullscreen, article bar and title state, toasts, sharing, analytics events and
 * image preview. Most methods take the calling WebView so the implementation can reach its
 * context, and results return through JsCallback or an Int callback.
 */
package com.zenmeza.beautytouch.ui.common

import android.webkit.WebView
import cn.pedant.safewebviewbridge.bridge.JsCallback
import org.json.JSONObject

interface WebViewBridge {
    fun getUserId(): String?

    fun getUserJson(): String?

    fun logout()

    fun isLoggedIn(): Boolean

    fun login(webView: WebView, jsCallback: JsCallback)

    fun openUrl(webView: WebView, url: String)

    fun setFullScreen(webView: WebView, fullScreen: Boolean)

    fun openArticle(webView: WebView, url: String)

    fun setArticleFlag(webView: WebView, flag: Boolean)

    fun setArticleTitle(webView: WebView, title: String?)

    fun showToast(webView: WebView, message: String)

    /**
     * The callback receives a numeric share outcome rather than a JsCallback.
     */
    fun shareLink(webView: WebView, url: String, callback: (Int) -> Unit)

    fun openUrlWithCallback(webView: WebView, url: String, callback: JsCallback)

    fun sendEvent(webView: WebView, eventName: String, json: JSONObject?)

    fun showImagePreview(webView: WebView, imageUrls: ArrayList<String>, index: Int)
}
