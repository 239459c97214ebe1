/*
 * Hosts a CustomWebview inside an inflated layout, attaches its own WebViewClient and a
 * FullscreenChromeClient subclass to it, and turns page events into optional lambdas that the host
 * assigns. Subclasses supply the bridge name, class, extra parameters and white list handed to the
 * chrome client, plus the dialog texts and the activity or fragment that launches image picking. A
 * page file input runs onShowFileChooser, which stores the page's callback and opens a
 * camera-or-gallery dialog; the picked item starts the image selector with request code 401 or
 * 402. The host must pass its activity results to handleActivityResult, after which the selector's
 * callback delivers the file Uri, or null on error, and clears the stored callback.
 */
package cn.pedant.safewebviewbridge.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.widget.ContentLoadingProgressBar
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.sw926.imagefileselector.ErrorResult
import com.sw926.imagefileselector.ImageFileSelector
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.logError
import java.io.File

/**
 * The layout include the implements of WebView.WebViewClient and
 * WebView.WebChromeClient.
 *
 * To support JS files-upload, JS-Native bridge
 */
abstract class CustomWebviewLayout @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pending page callbacks for a file input; whichever is non-null receives the next selector
     * result and is then cleared.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null

    private val imageFileSelector: ImageFileSelector

    var selectImageErrorCallback: ((ErrorResult) -> Unit)? = null

    /**
     * Raised when the title of page changes.
     */
    var titleChangeCallback: ((String) -> Unit)? = null

    /**
     * Raised when progress of loading web-page changed.
     */
    var progressChangeCallback: ((Int) -> Unit)? = null

    /**
     * Raised when page finishes loading.
     */
    var pageFinishedCallback: (() -> Unit)? = null

    var pageStartCallback: (() -> Unit)? = null

    /**
     * Decides whether the host handles a navigation; returning true stops the WebView from loading
     * the URL.
     */
    var overrideUrlCallback: ((WebView?, String?) -> Boolean)? = null

    var onReceivedErrorCallback: ((WebView?, Int, String?, String?) -> Unit)? = null

    var toggledFullscreenCallback: ((Boolean) -> Unit)? = null

    private val chromeClient: ContentChromeClient

    /**
     * These bridge values are read while this class's init block builds the chrome client, so a
     * subclass must be able to return them before its own initialisers have run.
     */
    abstract val injectedName: String

    abstract val injectClass: Class<*>

    abstract val injectExtraParam: MutableMap<String, String>

    abstract val injectWhiteList: MutableList<String>

    /**
     * Get the caller of image-selector.
     * If is onActivityResult() of fragment, return the object of fragment.
     * If is onActivityResult() of activity, return the object of activity.
     */
    abstract fun getSelectImageCaller(): Any?

    abstract fun getCameraText(): String

    abstract fun getGalleryText(): String

    /**
     * Order matters: the layout must be inflated first, because the chrome client's constructor
     * and the webView getter both look up child views by id.
     */
    init {
        View.inflate(context, R.layout.layout_custom_webview, this)
        chromeClient = ContentChromeClient()
        webView.webChromeClient = chromeClient
        webView.webViewClient = ContentWebViewClient()
        CookieManager.getInstance().setAcceptCookie(true)
        imageFileSelector = ImageFileSelector(context)
        initImageFileSelector()
        applyWebSettings(webView.settings)
    }

    private fun initImageFileSelector() {
        imageFileSelector.setOutPutImageSize(1000, 1000)
        imageFileSelector.setCallback(object : ImageFileSelector.Callback {
            override fun onSuccess(file: String) {
                // The single-Uri callback takes priority; each callback is cleared after one
                // delivery so a later result cannot reach a page input that was already answered.
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(Uri.fromFile(File(file)))
                    uploadMessage = null
                } else if (uploadMessageArray != null) {
                    uploadMessageArray?.onReceiveValue(
                            arrayOf(Uri.fromFile(File(file))))
                    uploadMessageArray = null
                }
            }

            override fun onError(errorResult: ErrorResult) {
                // Passing null tells the WebView that no file was chosen, so the page's input is
                // released before the host hears about the error.
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
                uploadMessageArray?.onReceiveValue(null)
                uploadMessage = null
                selectImageErrorCallback?.invoke(errorResult)
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun applyWebSettings(settings: WebSettings) {
        // All settings share one try block, so an exception from any setter is logged and the
        // setters after it are not applied.
        with(settings) {
            try {
                javaScriptEnabled = true
                allowFileAccess = true
                cacheMode = WebSettings.LOAD_DEFAULT
                javaScriptCanOpenWindowsAutomatically = true
                pluginState = WebSettings.PluginState.ON
                setAppCacheEnabled(true)
                domStorageEnabled = true
                databaseEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
            } catch (e: Exception) {
                logError(e)
            }
        }
    }

    /**
     * Resolved with findViewById on every access rather than cached.
     */
    val webView: CustomWebview get() = findViewById(R.id.webView)

    /**
     * The caller of the image selector hands its activity results here, so a chosen or taken
     * image reaches the page's file input.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request codes in use are 401 for the camera and 402 for the gallery, as set in
        // dialogListener.
        imageFileSelector.onActivityResult(context, requestCode, resultCode, data)
    }

    fun resumeWebView() {
        webView.onResume()
    }

    fun pauseWebView() {
        webView.onPause()
    }

    private fun showSelectImageDialog() {
        // Copied to a local so the smart cast to Activity holds.
        val context = context
        // The dialog is only shown while the activity's window is attached
        if (context is Activity) {
            val window = context.window
            val decorView = window.decorView
            if (decorView.windowToken != null) {
                val dialog = AlertDialog.Builder(context)
                        .setItems(arrayOf(getCameraText(), getGalleryText()), dialogListener)
                        .create()
                // Cancelling the dialog answers the page with null so its file input is not left
                // holding a pending callback.
                dialog.setOnCancelListener {
                    if (uploadMessage != null) {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    }
                    if (uploadMessageArray != null) {
                        uploadMessageArray?.onReceiveValue(null)
                        uploadMessage = null
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Item 0 is the camera text and any other index the gallery text, matching the array order in
     * showSelectImageDialog; launching through either an Activity or a support Fragment decides
     * whose onActivityResult receives the result to forward.
     */
    private val dialogListener = DialogInterface.OnClickListener { _, which ->
        val caller = getSelectImageCaller()
        if (which == 0) {
            if (caller is Activity) {
                imageFileSelector.takePhoto(caller, 401)
            } else if (caller is Fragment) {
                imageFileSelector.takePhoto(caller, 401)
            }
        } else {
            if (caller is Activity) {
                imageFileSelector.selectImage(caller, 402)
            } else if (caller is Fragment) {
                imageFileSelector.selectImage(caller, 402)
            }
        }
    }

    private inner class ContentWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageStartCallback?.invoke()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The title is reported here as well as in onReceivedTitle, so titleChangeCallback can
            // fire more than once per load.
            titleChangeCallback?.invoke(view.title)
            pageFinishedCallback?.invoke()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Without a callback this returns false, letting the WebView load the URL itself.
            return overrideUrlCallback?.invoke(view, url) ?: false
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            onReceivedErrorCallback?.invoke(view, errorCode, description, failingUrl)
        }
    }

    /**
     * Constructed during the outer init block, so the id lookups and the abstract inject values
     * are read at that moment.
     */
    private inner class ContentChromeClient : FullscreenChromeClient(
            findViewById<RelativeLayout>(R.id.layoutWebContent),
            findViewById<FrameLayout>(R.id.videoLayout),
            findViewById<ContentLoadingProgressBar>(R.id.progressbar),
            injectedName,
            injectClass,
            injectExtraParam,
            injectWhiteList) {

        /**
         * Returning true tells the WebView that the chooser is handled here and that
         * filePathCallback will be answered later, either by the selector callback or by the
         * dialog's cancel listener.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            uploadMessageArray = filePathCallback
            showSelectImageDialog()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressChangeCallback?.invoke(newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            titleChangeCallback?.invoke(title)
        }

        override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
            // Grants twice the storage requested; for example, a request for 4 MB sets the quota
            // to 8 MB.
            quotaUpdater.updateQuota(requiredStorage * 2)
        }

        /**
         * A page's window.close() finishes the hosting activity when the context is one; otherwise
         * nothing is closed.
         */
        override fun onCloseWindow(window: WebView) {
            super.onCloseWindow(window)
            val context = context
            if (context is Activity) {
                context.finish()
            }
        }
    }
}
