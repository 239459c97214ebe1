/*
 * Starts the system share chooser for an image file or plain text, and tags URLs with
 * share-tracking query parameters. Images are shared as a content URI from FileProvider, using the
 * authority of the package name plus ".fileprovider". On API 22 and above, the chooser also
 * carries an IntentSender that broadcasts to ChooseResultReceiver. addShareParams adds
 * is_share_page=1 and the origin parameter only when they are missing, and appendQueryParam places
 * each one before any fragment.
 */
package com.zenmeza.common.widget.share

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.common.ChooseResultReceiver
import java.io.File

object ShareUtils {
	/**
	 * 分享图片
	 *
	 * @param imageFile sd卡存储路径
	 */
	fun shareImage(context: Context, imageFile: String) {
		val file = File(imageFile)
		// A missing file returns silently and no chooser appears.
		if (!file.exists()) {
			return
		}

		val intent = Intent()
		intent.action = Intent.ACTION_SEND

		intent.type = "image/*"
		// FileProvider throws IllegalArgumentException if the file lies outside the paths
		// configured for this authority.
		val fileUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
		intent.putExtra(Intent.EXTRA_STREAM, fileUri)
		startShareChooser(context, intent)
	}

	private fun startShareChooser(context: Context, intent: Intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			val chooseIntent = Intent(context, ChooseResultReceiver::class.java)
			// With request code 0 and FLAG_UPDATE_CURRENT, every share reuses one PendingIntent
			// and replaces its extras.
			val pending = PendingIntent.getBroadcast(context, 0, chooseIntent, PendingIntent.FLAG_UPDATE_CURRENT)
			context.startActivity(Intent.createChooser(intent, ResourceHelper.getString2(R.string.share_to), pending.intentSender))
		} else {
			context.startActivity(Intent.createChooser(intent, ResourceHelper.getString2(R.string.share_to)))
		}
	}

	fun shareText(context: Context, text: String) {
		val intent = Intent()
		intent.action = Intent.ACTION_SEND
		intent.putExtra(Intent.EXTRA_TEXT, text)
		intent.type = "text/plain"
		startShareChooser(context, intent)
	}

	/**
	 * Example: "a.com/p?x=1" with channel "fb" becomes
	 * "a.com/p?x=1&is_share_page=1&origin_share_app_name_olibia=fb"; a URL that already has both
	 * parameters comes back unchanged.
	 */
	fun addShareParams(url: String, channel: String): String? {
		val uri = Uri.parse(url)

		if (uri != null) {
			var hasSharePage = false
			var hasOriginApp = false
			// Android's queryParameterNames throws UnsupportedOperationException on opaque URIs
			// such as "mailto:x".
			for (param in uri.queryParameterNames) {
				if (TextUtils.equals(param, "is_share_page")) {
					hasSharePage = true
				}
				if (TextUtils.equals(param, "origin_share_app_name_olibia")) {
					hasOriginApp = true
				}
			}

			var processedUrl: String = url
			if (!hasSharePage) {
				processedUrl = appendQueryParam(processedUrl, "is_share_page=1")
			}
			if (!hasOriginApp) {
				processedUrl = appendQueryParam(processedUrl, "origin_share_app_name_olibia=$channel")
			}
			return processedUrl
		}
		return null
	}

	private fun appendQueryParam(url: String, queryParam: String): String {
		// 处理参数
		val paramStart = url.indexOf("#")
		var newUrl: String
		// No '#' means the parameter goes at the end, joined with '&' if a '?' exists. A '#' in
		// the last position also counts as no fragment, so "a.com/p#" becomes
		// "a.com/p#?is_share_page=1".
		if (paramStart < 0 || paramStart >= url.length - 1) {
			newUrl = if (url.contains("?")) {
				url + "&$queryParam"
			} else {
				"$url?$queryParam"
			}
		} else {
			val prefix = url.substring(0, paramStart)
			val suffix = url.substring(paramStart, url.length)

			// Inserts before the fragment, e.g. "a.com/p#x" becomes "a.com/p?is_share_page=1#x";
			// the "?" check covers only the part before the fragment.
			newUrl = if (prefix.contains("?")) {
				"${prefix}&$queryParam$suffix"
			} else {
				"$prefix?$queryParam$suffix"
			}
		}

		return newUrl
	}
}
