/*
 * Opens the Facebook share dialog or the Messenger dialog for a link or a single bitmap. Each
 * entry point builds the content, creates the dialog, and wraps the caller's callback in a
 * ShareCallback. That wrapper is registered only when a CallbackManager is passed. The SDK
 * delivers results through that manager's onActivityResult, so with a null manager the caller's
 * callback never runs. shareUrl takes the manager from the activity when it implements
 * CallbackManagerProvider and passes null otherwise.
 */
package com.zenmeza.common.widget.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ShareEvent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.zenmeza.framework.utils.LogUtils

object FacebookShareHelper {
	private val TAG = "FacebookShareUtils"

	fun shareUrl(activity: Activity, url: String, callback: FacebookCallback<Sharer.Result>?) {
		val content = buildLinkContent(url)
		// An activity that does not implement the provider still gets the dialog, just without
		// result callbacks.
		if (activity is CallbackManagerProvider) {
			shareLinkDialog(activity, (activity as CallbackManagerProvider).getCallbackManager(), content, callback)
		} else {
			shareLinkDialog(activity, null, content, callback)
		}
	}

	fun buildLinkContent(url: String): ShareLinkContent {
		val builder = ShareLinkContent.Builder()
		builder.setContentUrl(Uri.parse(url))
		// Attaches a hashtag built without setting any tag.
		builder.setShareHashtag(ShareHashtag.Builder().build())
		return builder.build()
	}

	fun sharePhotoDialog(activity: Activity, callbackManager: CallbackManager?,
						 bitmap: Bitmap, callback: FacebookCallback<Sharer.Result>) {
		val photo = SharePhoto.Builder().setBitmap(bitmap).build()
		val content = SharePhotoContent.Builder().addPhoto(photo).build()

		val shareDialog = ShareDialog(activity)
		callbackManager?.run {
			shareDialog.registerCallback(this, ShareCallback(activity, callback))
		}
		// AUTOMATIC lets the SDK choose the mode itself, for example the native app or the web
		// dialog.
		shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
	}

	fun sharePhotoMessage(activity: Activity, callbackManager: CallbackManager?,
						  bitmap: Bitmap, callback: FacebookCallback<Sharer.Result>) {
		val photo = SharePhoto.Builder().setBitmap(bitmap).build()
		val content = SharePhotoContent.Builder().addPhoto(photo).build()

		val builder = MessageDialog(activity)
		callbackManager?.run {
			builder.registerCallback(this, ShareCallback(activity, callback))
		}
		builder.show(content)
	}

	fun shareLinkDialog(activity: Activity, callbackManager: CallbackManager?,
						linkContent: ShareContent<*, *>, callback: FacebookCallback<Sharer.Result>?) {
		val dialog = ShareDialog(activity)
		callbackManager?.run {
			dialog.registerCallback(this, ShareCallback(activity, callback))
		}
		// Only this entry point logs an Answers ShareEvent, and it logs before the dialog opens,
		// so cancelled shares are counted too.
		Answers.getInstance().logShare(ShareEvent())
		dialog.show(linkContent)
	}

	fun shareLinkMessage(activity: Activity, callbackManager: CallbackManager?,
						 linkContent: ShareContent<*, *>, callback: FacebookCallback<Sharer.Result>) {
		val builder = MessageDialog(activity)
		callbackManager?.run {
			builder.registerCallback(this, ShareCallback(activity, callback))
		}
		builder.show(linkContent)
	}

	/**
	 * Logs each outcome under TAG and forwards it to the caller's callback when that callback is
	 * non-null.
	 */
	private class ShareCallback(private val context: Context,
								private val callback: FacebookCallback<Sharer.Result>?) : FacebookCallback<Sharer.Result> {

		override fun onSuccess(result: Sharer.Result) {
			LogUtils.info(TAG, "facebook share success")
			callback?.onSuccess(result)
		}

		override fun onCancel() {
			LogUtils.info(TAG, "facebook share cancel")
			callback?.onCancel()
		}

		override fun onError(error: FacebookException) {
			// The caller is notified before the error is logged.
			callback?.onError(error)
			LogUtils.logError(error)
			LogUtils.error(TAG, "facebook share error: " + error.localizedMessage)
		}
	}
}
