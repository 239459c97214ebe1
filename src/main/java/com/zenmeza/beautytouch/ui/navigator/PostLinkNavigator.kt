/*
 * Turns an app deep link of the form <app scheme>://posts/new?... into a Bundle and opens the
 * post-creation fragment with it. open is the only public entry point. parseArgs checks the
 * scheme, host and first path segment, then reads each query parameter and fills in defaults. It
 * passes typed values to buildArgs, which stores them under the same key names the link used. A
 * link that fails any check yields null, and open then does nothing.
 */
package com.zenmeza.beautytouch.ui.navigator

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.forum.CreateForumFragment
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.framework.utils.LogUtils

object PostLinkNavigator {


    /**
     * Returns null for a null uri, a scheme other than the app_scheme string resource, a host
     * other than posts, an empty path, or a first segment other than new; only the new branch
     * builds a Bundle.
     */
    private fun parseArgs(uri: Uri?, from: String): Bundle? {
        if (uri == null) {
            return null
        }
        if (uri.scheme != ResourceHelper.getString(R.string.app_scheme)) {
            LogUtils.log("scheme is not beautytouchonemena")
            return null
        }
        if (uri.host != "posts") {
            LogUtils.log("host is not posts")
            return null
        }
        if (uri.pathSegments.isEmpty())
            return null

        val first = uri.pathSegments[0]
        when {
            TextUtils.equals(first, "new") -> {
                val tag = uri.getQueryParameter("tag")
                // A flag's default depends on whether its name appears anywhere in the link text.
                // When absent, tag_editable and anonymous_changeable default to "1" (true) and
                // is_anonymous to "0" (false); a value that is present counts as true only if it
                // is exactly "1".
                val tagEditable = if (uri.toString().contains("tag_editable")) {
                    uri.getQueryParameter("tag_editable")
                } else {
                    "1"
                }
                val isAnonymous = if (uri.toString().contains("is_anonymous")) {
                    uri.getQueryParameter("is_anonymous")
                } else {
                    "0"
                }
                val anonymousChangeable = if (uri.toString().contains("anonymous_changeable")) {
                    uri.getQueryParameter("anonymous_changeable")
                } else {
                    "1"
                }
                val imageMinCount = uri.getQueryParameter("image_min_count")
                val imageMaxCount = uri.getQueryParameter("image_max_count")
                val cellPostKindId = uri.getQueryParameter("cell_post_kind_id")
                // is_async has no default string, so when absent it stays null and compares as
                // false.
                val isAsync = uri.getQueryParameter("is_async")
                var imageMin = 0
                // A missing or non-numeric count throws inside the try, is logged and leaves the
                // default; e.g. image_min_count=-3 becomes 0, and an absent value stays 0.
                try {
                    imageMin = imageMinCount!!.toInt()
                    imageMin = imageMin.coerceAtLeast(0)
                } catch (e: Exception) {
                    LogUtils.logError(e)
                }
                var imageMax = 9
                // Only the upper bound is clamped here: image_max_count=12 becomes 9, and an
                // absent or unparsable value stays 9.
                try {
                    imageMax = imageMaxCount!!.toInt()
                    imageMax = imageMax.coerceAtMost(9)
                } catch (e: Exception) {
                    LogUtils.logError(e)
                }
                return buildArgs(
                    cellPostKindId = cellPostKindId,
                    from = from,
                    tag = tag ?: "",
                    tagEditable = TextUtils.equals(tagEditable, "1"),
                    isAnonymous = TextUtils.equals(isAnonymous, "1"),
                    anonymousChangeable = TextUtils.equals(anonymousChangeable, "1"),
                    imageMinCount = imageMin,
                    imageMaxCount = imageMax,
                    isAsync = TextUtils.equals(isAsync, "1")
                )
            }
            else -> {

            }
        }
        return null
    }

    private fun buildArgs(
        cellPostKindId: String?,
        from: String,
        tag: String,
        tagEditable: Boolean,
        isAnonymous: Boolean,
        anonymousChangeable: Boolean,
        imageMinCount: Int,
        imageMaxCount: Int,
        isAsync: Boolean
    ): Bundle {
        val args = Bundle()
        args.putString("cell_post_kind_id", cellPostKindId)
        args.putString("from", from)
        // An empty tag, including a missing one that the caller turned into "", leaves the key out
        // of the Bundle.
        if (tag.isNotEmpty()) {
            args.putString("tag", tag)
        }
        args.putBoolean("tag_editable", tagEditable)
        args.putBoolean("is_anonymous", isAnonymous)
        args.putBoolean("anonymous_changeable", anonymousChangeable)
        args.putInt("image_min_count", imageMinCount)
        args.putInt("image_max_count", imageMaxCount)
        args.putBoolean("is_async", isAsync)
        return args
    }

    /**
     * The fragment starts only when parseArgs returns a Bundle; rejected links are dropped with
     * just their log lines.
     */
    fun open(context: Context, uri: Uri, from: String) {
        parseArgs(uri, from)?.let {
            startFragment(context, it)
        }
    }


    private fun startFragment(context: Context, bundle: Bundle) {
        UiUtils.startFragment(context, CreateForumFragment.newInstanceFromBundle(bundle))
    }

}
