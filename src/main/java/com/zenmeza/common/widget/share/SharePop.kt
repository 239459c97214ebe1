/*
 * Shows a bottom sheet of share targets and sends either a web link or a local picture to the one
 * the user taps. The content view wires each button to dispatchShare, which picks the link or
 * picture path from the content type fixed at construction and then closes the sheet. Both paths
 * read the url and share_from entries from the params bundle built by the companion factories, log
 * analytics events tagged with share_from, and hand off to Facebook, Messenger, Twitter, SMS or a
 * system share chooser. Only the outcomes reported through FacebookCallback reach the optional
 * listener; the other targets report nothing back.
 */
package com.zenmeza.common.widget.share

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.telephony.SmsManager
import android.view.LayoutInflater
import android.view.View
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.sw926.customintentchoser.library.IntentChooserFragment
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showLoadingDialog
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.common.widget.BottomPopup
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.ClipboardUtils
import com.zenmeza.framework.utils.LogUtils
import com.zenmeza.beautytouch.utils.logError
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.MalformedURLException
import java.net.URL

/**
 * The params bundle is also handed to BottomPopup, and contentType decides whether the url entry
 * is read as a web address or as a path to a file on local storage.
 */
class SharePop(activity: Activity, private val params: Bundle, private var contentType: ShareContentType, listener: SharePop.Listener?) : BottomPopup(activity, params) {

    /**
     * Settable only inside the class; it is nullable, so every callback calls it with a safe call
     * and a null listener just drops the result.
     */
    var listener: Listener? = listener
        private set

    /**
     * Link sends url as text; Picture decodes or attaches the file found at url.
     */
    enum class ShareContentType {
        Link, Picture
    }

    /**
     * One value per button in the share layout.
     */
    enum class ShareType {
        Facebook, Twitter, Messenger, Sms, Copy, More
    }

    /**
     * Called once per share, and only by the Facebook and Messenger flows.
     */
    interface Listener {
        fun onSuccess()
        fun onError()
        fun onCancel()
    }

    /**
     * Inflates the layout with no parent and attaches handlers for cancel and each of the six
     * target buttons.
     */
    override fun createContentView(params: Bundle): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_share, null, false)
        view.findViewById<View>(R.id.tvCancel).setOnThrottledClickListener { dismiss() }
        view.findViewById<View>(R.id.shareFacebook).setOnThrottledClickListener { dispatchShare(ShareType.Facebook) }
        view.findViewById<View>(R.id.shareTwitter).setOnThrottledClickListener { dispatchShare(ShareType.Twitter) }
        view.findViewById<View>(R.id.shareMessenger).setOnThrottledClickListener { dispatchShare(ShareType.Messenger) }
        view.findViewById<View>(R.id.shareSms).setOnThrottledClickListener { dispatchShare(ShareType.Sms) }
        view.findViewById<View>(R.id.shareMore).setOnThrottledClickListener { dispatchShare(ShareType.More) }
        view.findViewById<View>(R.id.shareCopy).setOnThrottledClickListener { dispatchShare(ShareType.Copy) }

        // Copy is hidden for pictures because the picture path has nothing to copy and its Copy
        // branch does nothing.
        if (contentType == ShareContentType.Picture) {
            view.findViewById<View>(R.id.shareCopy).visibility = View.GONE
        }

        return view
    }

    /**
     * The sheet is dismissed as soon as the share is started, before any asynchronous callback
     * arrives; those callbacks still reach listener and activity through the popup they captured.
     */
    private fun dispatchShare(type: ShareType) {
        when (contentType) {
            ShareContentType.Link -> shareLink(type)
            ShareContentType.Picture -> sharePicture(type)
        }
        dismiss()
    }

    /**
     * With no url entry nothing is shared and the sheet just closes. Each branch logs a start
     * event first; addShareParams decorates the url with the target name (Copy and More pass
     * "other"), and in the Facebook, Twitter, Copy and Sms branches a null result skips the send
     * itself.
     */
    private fun shareLink(type: ShareType) {
        val url = params.getString("url")
        val shareFrom = params.getString("share_from")
        if (url != null) {
            when (type) {
                ShareType.Facebook -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.facebook_share_start, Pair("share_from", shareFrom))
                    // Inside apply, this is the decorated url string.
                    ShareUtils.addShareParams(url, type.name)?.apply {
                        FacebookShareHelper.shareUrl(activity, this, object : FacebookCallback<Sharer.Result> {
                            override fun onSuccess(result: Sharer.Result) {
                                listener?.onSuccess()
                                AnalyticsUtils.logEvent(activity, AnalyticsEvent.facebook_share_success, Pair("share_from", shareFrom))
                            }

                            override fun onCancel() {
                                listener?.onCancel()
                                AnalyticsUtils.logEvent(activity, AnalyticsEvent.facebook_share_cancel, Pair("share_from", shareFrom))
                            }

                            override fun onError(e: FacebookException) {
                                listener?.onError()
                                AnalyticsUtils.logEvent(activity, AnalyticsEvent.facebook_share_error, Pair("share_from", shareFrom))
                            }

                        })
                    }
                }
                ShareType.Twitter -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.twitter_share_start, Pair("share_from", shareFrom))
                    ShareUtils.addShareParams(url, type.name)?.apply {
                        // A missing current user or an unknown binding both count as not bound.
                        val isTwitterBound = if (AppContext.appComponent.userManager.currentUser?.isTwitterBound == null) false else AppContext.appComponent.userManager.currentUser?.isTwitterBound
                        val sessionManager = TwitterCore.getInstance().sessionManager
                        val currentSession = sessionManager.activeSession
                        // The composer with session and hashtag needs both a bound account and an
                        // active Twitter session; otherwise TweetComposer is used, which needs the
                        // text to parse as a URL or it throws MalformedURLException.
                        if (isTwitterBound == true && currentSession != null) {
                            try {
                                val intent = ComposerActivity.Builder(activity)
                                        .session(currentSession)
                                        .text(this)
                                        .hashtags("#hayaa")
                                        .createIntent()
                                // A failure here is only logged, so the user sees no error and the
                                // listener is not told.
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                LogUtils.logError(e)
                            }
                        } else {
                            try {
                                TweetComposer.Builder(activity).url(URL(this)).show()
                            } catch (e: MalformedURLException) {
                                logError(e)
                            }
                        }
                    }
                }
                ShareType.Messenger -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.messenger_share_start, Pair("share_from", shareFrom))
                    // Messenger gets the undecorated url; the callback manager is null when the
                    // activity does not implement CallbackManagerProvider.
                    FacebookShareHelper.shareLinkMessage(activity, (activity as? CallbackManagerProvider)?.getCallbackManager(), FacebookShareHelper.buildLinkContent(url), object : FacebookCallback<Sharer.Result> {
                        override fun onSuccess(result: Sharer.Result) {
                            listener?.onSuccess()
                            AnalyticsUtils.logEvent(activity, AnalyticsEvent.messenger_share_success, Pair("share_from", shareFrom))
                        }

                        override fun onCancel() {
                            listener?.onCancel()
                            AnalyticsUtils.logEvent(activity, AnalyticsEvent.messenger_share_cancel, Pair("share_from", shareFrom))
                        }

                        override fun onError(e: FacebookException) {
                            listener?.onError()
                            AnalyticsUtils.logEvent(activity, AnalyticsEvent.messenger_share_error, Pair("share_from", shareFrom))
                        }
                    })
                }
                ShareType.Copy -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.copy_share, Pair("share_from", shareFrom))
                    // The clipboard holds the decorated link, not the raw url.
                    ShareUtils.addShareParams(url, "other")?.apply { ClipboardUtils.copyText(activity, this) }
                    activity.showToast(R.string.copied)
                }
                ShareType.Sms -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.sms_share, Pair("share_from", shareFrom))
                    val text = ShareUtils.addShareParams(url, type.name)
                    if (text != null) {
                        try {
                            // getDefaultSmsPackage exists only from API 19 (KitKat), so older
                            // devices take the view-intent route.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(activity)
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.putExtra("sms_body", text)
                                intent.type = "text/plain"
                                intent.putExtra(Intent.EXTRA_TEXT, text)
                                // Pinning the default SMS app sends the intent straight to it;
                                // with no default the intent goes to any text/plain handler. Both
                                // sms_body and EXTRA_TEXT carry the text so either kind of
                                // receiver finds it.
                                defaultSmsPackage?.apply { intent.setPackage(defaultSmsPackage) }
                                activity.startActivity(intent)
                            } else {
                                val sendIntent = Intent(Intent.ACTION_VIEW)
                                sendIntent.putExtra("sms_body", text)
                                // This MIME type is handled by the messaging app on older
                                // releases, and the chooser lets the user pick if several match.
                                sendIntent.type = "vnd.android-dir/mms-sms"
                                activity.startActivity(Intent.createChooser(sendIntent, ResourceHelper.getString(R.string.share_to)))
                            }
                        } catch (e: Exception) {
                            // Any failure, such as startActivity finding no handler, falls back to
                            // ShareUtils.shareText with the same decorated text.
                            LogUtils.logError(e)
                            ShareUtils.shareText(activity, text)
                        }

                    }
                }
                ShareType.More -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.system_share, Pair("share_from", shareFrom))
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    // The extra is null if addShareParams returns null; the chooser is still
                    // shown.
                    intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.addShareParams(url, "other"))
                    val chooser = IntentChooserFragment.newInstance(intent, NoopChooserCallback())
                    // These targets already have their own buttons in the sheet, so they are
                    // removed from the generic chooser.
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Facebook)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Bluetooth)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Messenger)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Sms)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Twitter)

                    // Only AppCompatActivity provides supportFragmentManager; under any other
                    // activity no chooser appears.
                    if (activity is AppCompatActivity) {
                        chooser.show((activity as AppCompatActivity).supportFragmentManager, "intent_chooser")
                    }
                }
            }
        }
    }

    /**
     * Here url is a file path. Facebook and Messenger get a decoded bitmap, while Twitter, Sms and
     * More get a FileProvider content URI for the file.
     */
    private fun sharePicture(type: ShareType) {
        val url = params.getString("url")
        if (url != null) {
            val shareFrom = params.getString("share_from")
            when (type) {
                ShareType.Facebook, ShareType.Messenger -> {
                    AnalyticsUtils.logEvent(activity, if (type == ShareType.Facebook) AnalyticsEvent.facebook_share_start else AnalyticsEvent.messenger_share_start, Pair("share_from", shareFrom))
                    var photo: Bitmap? = null
                    try {
                        val options = BitmapFactory.Options()
                        // Decodes at half width and height, a quarter of the pixels; a 4000x3000
                        // image becomes a 2000x1500 bitmap.
                        options.inSampleSize = 2
                        photo = BitmapFactory.decodeFile(url, options)
                    } catch (e: Throwable) {
                        LogUtils.logError(e)
                    }

                    // A missing or undecodable file returns before any dialog appears, and the
                    // listener is never called.
                    if (photo == null) {
                        return
                    }

                    // The loading dialog stays up until one of the callbacks below closes it.
                    val loading: Dialog? = activity.showLoadingDialog()

                    // Every outcome recycles the bitmap, notifies the listener, closes the loading
                    // dialog and logs the event that matches type, so the bitmap must not be used
                    // after the first callback fires.
                    val callback = object : FacebookCallback<Sharer.Result> {
                        override fun onSuccess(result: Sharer.Result) {
                            photo.recycle()
                            listener?.onSuccess()
                            loading?.apply { dismissSafely(this) }
                            AnalyticsUtils.logEvent(activity, if (type == ShareType.Facebook) AnalyticsEvent.facebook_share_success else AnalyticsEvent.messenger_share_success, Pair("share_from", shareFrom))
                        }

                        override fun onCancel() {
                            photo.recycle()
                            listener?.onCancel()
                            loading?.apply { dismissSafely(this) }
                            AnalyticsUtils.logEvent(activity, if (type == ShareType.Facebook) AnalyticsEvent.facebook_share_cancel else AnalyticsEvent.messenger_share_cancel, Pair("share_from", shareFrom))
                        }

                        override fun onError(error: FacebookException) {
                            photo.recycle()
                            listener?.onError()
                            loading?.apply { dismissSafely(this) }
                            AnalyticsUtils.logEvent(activity, if (type == ShareType.Facebook) AnalyticsEvent.facebook_share_error else AnalyticsEvent.messenger_share_error, Pair("share_from", shareFrom))
                        }
                    }
                    // A null manager is passed on when the activity does not implement
                    // CallbackManagerProvider.
                    val callbackManager = if (activity is CallbackManagerProvider) (activity as CallbackManagerProvider).getCallbackManager() else null
                    if (type == ShareType.Facebook) {
                        FacebookShareHelper.sharePhotoDialog(activity, callbackManager, photo, callback)
                    } else {
                        FacebookShareHelper.sharePhotoMessage(activity, callbackManager, photo, callback)
                    }
                }
                ShareType.Twitter -> {
                    try {
                        // Stores share_from under the key twitter_share_from before the composer
                        // opens; this branch logs no analytics event itself.
                        AppContext.appComponent.frameworkUtils.saveString("twitter_share_from", params.getString("share_from"))
                        // getUriForFile throws IllegalArgumentException when the path lies outside
                        // the provider's configured roots; that is caught and only logged.
                        val uri = FileProvider.getUriForFile(activity, "com.zenmeza.beautytouch.fileprovider", File(url))
                        TweetComposer.Builder(activity).image(uri).show()
                    } catch (e: Exception) {
                        logError(e)
                    }
                }
                ShareType.Sms -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.sms_share, Pair("share_from", shareFrom))
                    try {
                        val uri = FileProvider.getUriForFile(activity, "com.zenmeza.beautytouch.fileprovider", File(url))
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(activity)
                            val intent = Intent(Intent.ACTION_SEND)
                            // The type is image/png whatever the file's real format.
                            intent.type = "image/png"
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            defaultSmsPackage?.apply { intent.setPackage(defaultSmsPackage) }
                            activity.startActivity(intent)
                        } else {
                            // Before API 19 the picture is re-decoded at half size and compressed
                            // as JPEG at quality 80; if decodeFile returns null the call throws
                            // and the catch below takes over.
                            val stream = ByteArrayOutputStream()
                            val options = BitmapFactory.Options()
                            options.inSampleSize = 2
                            BitmapFactory.decodeFile(url, options).compress(Bitmap.CompressFormat.JPEG, 80, stream)
                            val byteArray = stream.toByteArray()
                            SmsManager.getDefault().sendDataMessage(null, null, (-1).toShort(), byteArray, null, null)
                        }
                    } catch (e: Exception) {
                        // Any failure falls back to ShareUtils.shareImage with the raw file path.
                        LogUtils.logError(e)
                        ShareUtils.shareImage(activity, url)
                    }
                }
                ShareType.More -> {
                    AnalyticsUtils.logEvent(activity, AnalyticsEvent.system_share, Pair("share_from", shareFrom))
                    val file = File(url)
                    // A file that no longer exists makes this a silent no-op after the analytics
                    // event.
                    if (!file.exists()) {
                        return
                    }
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    // The authority is built from the running package name, where the Twitter and
                    // Sms branches use a fixed string.
                    val authority = activity.packageName + ".fileprovider"
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, file))

                    // FileChooserCallback ignores the pick, so launching the chosen app is left to
                    // the chooser.
                    val chooser = IntentChooserFragment.newInstance(intent, FileChooserCallback())
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Facebook)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Bluetooth)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Messenger)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Sms)
                    chooser.excludedApps.add(IntentChooserFragment.ExcludeApp.Twitter)

                    if (activity is AppCompatActivity) {
                        chooser.show((activity as AppCompatActivity).supportFragmentManager, "intent_chooser")
                    }
                }
                // Not reachable from the sheet, since the Copy button is hidden for pictures.
                ShareType.Copy -> {}
            }
        }
    }

    companion object {
        /**
         * Leaves title, content and image URL null, and this class never reads them.
         */
        fun create(activity: Activity, listener: Listener?, url: String, shareFrom: String?, shareContentType: ShareContentType): SharePop {
            return createFull(activity, listener, url, null, null, null, shareFrom, shareContentType)
        }

        /**
         * Packs every argument into the bundle under fixed keys; only url and share_from are read
         * by this class, while the whole bundle also goes to BottomPopup.
         */
        fun createFull(activity: Activity, listener: Listener?, url: String, title: String?, content: String?, imageUrl: String?, from: String?, shareContentType: ShareContentType): SharePop {
            return SharePop(activity,
                    Bundle().apply {
                        putString("url", url)
                        putString("title", title)
                        putString("content", content)
                        putString("image_url", imageUrl)
                        putString("share_from", from)
                    },
                    shareContentType,
                    listener)
        }
    }
}
