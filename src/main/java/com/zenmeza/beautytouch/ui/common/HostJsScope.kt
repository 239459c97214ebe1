/*
 * Exposes native Android features to web pages running in a WebView: dialogs, toasts, login state,
 * navigation, sharing, image preview and image fetching. Each method takes the calling WebView
 * first, and most answer through a JsCallback with a JSON object whose "success" flag reports the
 * outcome. Every call to jsBridge builds a fresh WebViewBridgeImpl, so no bridge state is kept
 * between calls. Most methods catch and log their own exceptions, so a failure usually means the
 * page gets no callback rather than an error.
 */
package com.zenmeza.beautytouch.ui.common

import android.graphics.Bitmap
import android.net.Uri
import android.support.annotation.Keep
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebView
import android.widget.Toast
import cn.pedant.safewebviewbridge.bridge.JsCallback
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.sw926.imagefileselector.ImageFileSelector
import com.zenmeza.beautytouch.R
import com.zenmeza.framework.utils.LogUtils
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.zenmeza.beautytouch.utils.logError
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

@Keep object HostJsScope {
    /**
     * Has no backing field: each access creates a new WebViewBridgeImpl, so anything the bridge
     * stores lives only for that one call.
     */
    @JvmStatic
    private val jsBridge: WebViewBridge
        get() = WebViewBridgeImpl()

    @JvmStatic fun toast(webView: WebView, message: String) {
        Toast.makeText(webView.context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic fun showMessage(webView: WebView, message: String) {
        jsBridge.showToast(webView, message)
    }

    @JvmStatic fun alert(webView: WebView, message: String) {
        AlertDialog.Builder(webView.context).setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    /**
     * The callback fires only when a button is pressed. Dismissing the dialog without a button,
     * which AlertDialog allows by default, sends no answer.
     */
    @JvmStatic fun queryDialog(webView: WebView, message: String, jsCallback: JsCallback) {
        AlertDialog.Builder(webView.context).setMessage(message)
            .setPositiveButton(R.string.confirm) { _, _ -> doSimpleCallBack(true, jsCallback) }
            .setNegativeButton(R.string.cancel) { _, _ -> doSimpleCallBack(false, jsCallback) }
            .show()
    }

    /**
     * A failing getUserId is logged and leaves token null, so the page then receives success
     * false. The outer catch covers errors thrown by the callback itself.
     */
    @JvmStatic fun getToken(webView: WebView, jsCallback: JsCallback) {
        try {
            var token: String? = null
            try {
                token = jsBridge.getUserId()
            } catch (e: Throwable) {
                LogUtils.error(e)
            }

            if (!TextUtils.isEmpty(token)) {
                val result = simpleResult(true)
                result.put("token", token!!)
                jsCallback.apply(result)
            } else {
                doSimpleCallBack(false, jsCallback)
            }
        } catch (e: Throwable) {
            logError(e)
        }
    }

    /**
     * A null user answers false. If the text is not valid JSON, the JSONObject constructor throws,
     * the error is logged, and no callback is sent.
     */
    @JvmStatic fun getUser(webView: WebView, jsCallback: JsCallback) {
        try {
            val json = jsBridge.getUserJson()
            if (json == null) {
                doSimpleCallBack(false, jsCallback)
            } else {
                val result = simpleResult(true)
                result.put("user", JSONObject(json))
                jsCallback.apply(result)
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Success is reported only after logout returns. If logout throws, the page gets no answer.
     */
    @JvmStatic fun logout(webView: WebView, jsCallback: JsCallback) {
        try {
            jsBridge.logout()
            doSimpleCallBack(true, jsCallback)
        } catch (e: Throwable) {
            LogUtils.error(e)
        }
    }

    /**
     * When the user is already logged in, the page is answered at once. Otherwise the callback
     * goes to the bridge, which must answer it after its own login flow.
     */
    @JvmStatic fun login(webView: WebView, jsCallback: JsCallback) {
        try {
            if (jsBridge.isLoggedIn()) {
                doSimpleCallBack(true, jsCallback)
            } else {
                jsBridge.login(webView, jsCallback)
            }
        } catch (e: Throwable) {
            LogUtils.error(e)
        }
    }

    /**
     * Like the other navigation methods below, this reports success as soon as the bridge call
     * returns, not when the new screen finishes loading.
     */
    @JvmStatic fun openNewWindow(webView: WebView, url: String, jsCallback: JsCallback) {
        try {
            jsBridge.openArticle(webView, url)
            doSimpleCallBack(true, jsCallback)
        } catch (e: Throwable) {
            LogUtils.error(e)
        }
    }

    @JvmStatic fun switchFullScreen(webView: WebView, fullScreen: Boolean, jsCallback: JsCallback) {
        try {
            jsBridge.setFullScreen(webView, fullScreen)
            doSimpleCallBack(true, jsCallback)
        } catch (e: Throwable) {
            LogUtils.error(e)
        }
    }

    @JvmStatic fun openHayaaUrl(webView: WebView, url: String, jsCallback: JsCallback) {
        try {
            jsBridge.openUrl(webView, url)
            doSimpleCallBack(true, jsCallback)
        } catch (e: Throwable) {
            LogUtils.error(e)
        }
    }

    /**
     * JvmOverloads also generates a two-argument form, so pages can send an event without a JSON
     * payload, which then arrives as null.
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(webView: WebView, eventName: String, json: JSONObject? = null) {
        try {
            jsBridge.sendEvent(webView, eventName, json)
        } catch (e: Throwable) {
            LogUtils.error(e)
        }
    }

    @JvmStatic fun doSetShareLink(webView: WebView, s: String?) {
        jsBridge.setArticleTitle(webView, s)
    }

    /**
     * The bridge reports an Int code: 0 maps to "success", 1 to "cancel", and anything else to
     * "error". "success" is true in all three cases, so the page must read share_status to learn
     * the outcome.
     */
    @JvmStatic fun shareLink(webView: WebView, url: String, callback: JsCallback) {
        jsBridge.shareLink(
                webView, url
        ) { r ->
            when (r as Int) {
                0 -> try {
                    callback.apply(simpleResult(true).put("share_status", "success"))
                } catch (e: Exception) {
                    LogUtils.error(e)
                }
                1 -> try {
                    callback.apply(simpleResult(true).put("share_status", "cancel"))
                } catch (e: Exception) {
                    LogUtils.error(e)
                }
                else -> try {
                    callback.apply(simpleResult(true).put("share_status", "error"))
                } catch (e: Exception) {
                    LogUtils.error(e)
                }
            }.let {  }
        }
    }

    @JvmStatic fun setShowPostBottomBar(webView: WebView, fullScreen: Boolean) {
        jsBridge.setArticleFlag(webView, fullScreen)
    }

    /**
     * Only JsCallback and JSON exceptions are caught here; any other exception reaches the caller.
     */
    @JvmStatic fun doSimpleCallBack(success: Boolean, callback: JsCallback) {
        try {
            callback.apply(simpleResult(success))
        } catch (e: JsCallback.JsCallbackException) {
            LogUtils.error(e)
        } catch (e: JSONException) {
            LogUtils.error(e)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    private fun simpleResult(success: Boolean): JSONObject {
        val result = JSONObject()
        result.put("success", success)
        return result
    }

    /**
     * A missing "default_position" counts as 0. Blank URLs are dropped before the index is
     * clamped, so for 5 images with 2 blank and default 4, only 3 remain and the index becomes 2.
     */
    @JvmStatic fun doViewImage(webView: WebView, json: JSONObject) {
        LogUtils.debug("js_image", "show image: " + json.toString())
        val imageList = ArrayList<String>()
        val defaultIndex = json.optInt("default_position")
        val images = json.optJSONArray("images")
        for (i in 0 until images.length()) {
            val url = images.optString(i)
            if (!TextUtils.isEmpty(url)) imageList.add(url)
        }
        jsBridge.showImagePreview(
                webView,
                imageList,
                if (defaultIndex >= imageList.size) imageList.size - 1 else defaultIndex
        )
    }

    /**
     * Returns the image to the page as a data URI string, or success false if the fetch, decode or
     * encode fails.
     */
    @JvmStatic
    fun doGetImage(webView: WebView, width: Int, height: Int, url: String, jsCallback: JsCallback) {
        var width = width
        var height = height
        // requested size is capped at 2000px per side
        width = Math.min(2000, width)
        height = Math.min(2000, height)
        LogUtils.debug("js_image", "url: $url, width: $width, $height")
        // The output format is chosen from the URL and is used both to compress the bitmap and to
        // name the MIME subtype in the data URI.
        val compressFormat = ImageFileSelector.getCompressFormat(url)
        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        // Resizing applies only when both sides are positive. A zero or negative side fetches the
        // image at its decoded size.
        if (width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(ResizeOptions(width, height))
            imageRequestBuilder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
        }
        // CallerThreadExecutor runs the subscriber on the thread that delivers the result, with no
        // switch to the main thread.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequestBuilder.build(), webView.context)
                .subscribe(object : BaseBitmapDataSubscriber() {
                    // Fresco keeps this bitmap valid only while this method runs, so it is
                    // compressed here, synchronously, rather than kept for later use.
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        try {
                            if (bitmap != null) {
                                val outputStream = ByteArrayOutputStream()
                                bitmap.compress(compressFormat, 80, outputStream)
                                val bytes = outputStream.toByteArray()
                                outputStream.close()

                                // The format name is lowercased, so JPEG gives
                                // "data:image/jpeg;base64,...". Base64.DEFAULT wraps long output
                                // with line breaks.
                                val base64ImageString = "data:image/${compressFormat.name.toLowerCase()};" +
                                        "base64,${Base64.encodeToString(bytes, Base64.DEFAULT)}"
                                val result = JSONObject()
                                result.put("success", true)
                                result.put("image_data_base64", base64ImageString)
                                jsCallback.apply(result)
                            } else {
                                doSimpleCallBack(false, jsCallback)
                            }
                        } catch (e: Throwable) {
                            // Any failure during encoding or in the callback is still answered
                            // with success false, so the page is not left waiting.
                            logError(e)
                            doSimpleCallBack(false, jsCallback)
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>?>) {
                        doSimpleCallBack(false, jsCallback)
                    }
                }, CallerThreadExecutor.getInstance())
    }

    /**
     * The callback goes to the bridge unanswered, so the bridge alone decides when and whether the
     * page hears back.
     */
    @JvmStatic fun doCreateNewPost(webView: WebView, url: String, callback: JsCallback) {
        try {
            jsBridge.openUrlWithCallback(webView, url, callback)
        } catch (e: Throwable) {
            LogUtils.error(e)
        }

    }
}
