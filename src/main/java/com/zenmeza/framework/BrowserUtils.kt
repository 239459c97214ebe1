/*
 * Routes a URL string into the main activity as intent data, choosing how to start it from the
 * kind of Context; BrowserUtils wraps this for Java callers.
 */
package com.zenmeza.framework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.navigator.openLink
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.beautytouch.utils.runSafelyForResult
import com.zenmeza.framework.utils.LogUtils

fun Context.openUrl(url: String) {
    runSafelyForResult { Uri.parse(url) }?.apply {
        runSafely {
            LogUtils.debug("AppNavigator_TAG", "open url: " + url)
            // Inside the main activity the URI is routed directly; other activities start it
            // normally, while non-activity contexts need FLAG_ACTIVITY_NEW_TASK because Android
            // requires a new task when starting an activity from outside one.
            if (this@openUrl is BeautyTouchMainActivity) {
                this@openUrl.routeUri(this)
            } else if (this@openUrl is Activity) {
                val intent = Intent(this@openUrl, BeautyTouchMainActivity::class.java)
                intent.data = this
                this@openUrl.startActivity(intent)
            } else {
                val intent = Intent(this@openUrl, BeautyTouchMainActivity::class.java)
                intent.data = this
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@openUrl.startActivity(intent)
            }
        }
    }
}

object BrowserUtils {
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        // A null context or URL does nothing.
        if (context != null && url != null) context.openUrl(url)
    }

    @JvmStatic
    fun openInBrowser(context: Context, url: String) = context.openLink(url)
}
