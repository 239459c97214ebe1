/*
 * Groups unrelated device helpers: drawable tinting, network and navigation-bar checks,
 * orientation and immersive full-screen flags, clipboard copy, and opening the app's store
 * listing. Many public functions are aliases that forward to another member; for example,
 * openAppStore, openStore and openAppComment all call rateApp. The top-level functions at the end
 * forward into the object. The members share no state, and each reads only from the Context or
 * Activity it is given.
 */
package com.zenmeza.framework.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.zenmeza.beautytouch.utils.dpToPx
import android.support.v4.graphics.drawable.DrawableCompat

object ClipboardUtils {
    @JvmStatic
    fun dipToPixels(context: Context, dipValue: Float): Float = context.dpToPx(dipValue)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getTintedDrawable(context: Context, iconResourceId: Int, colorResourceId: Int) = tintDrawable(context, iconResourceId, colorResourceId)

    @JvmStatic
    fun hasNavigationBar(activity: Context) = hasSoftKeys(activity)

    @JvmStatic
    fun setWindowFlags(activity: Activity, landscape: Boolean) = setLandscape(activity, landscape)

    @JvmStatic
    fun setFullScreen(activity: Activity, active: Boolean) = setImmersive(activity, active)

    @JvmStatic
    fun copyText(context: Context, content: String) = copyToClipboard(context, content)

    @JvmStatic
    fun openAppStore(context: Context) = rateApp(context)

    @JvmStatic
    fun openStore(context: Context) = rateApp(context)

    @JvmStatic
    fun openAppComment(context: Context) = rateApp(context)

    /**
     * If getDrawable returns null, the !! throws NullPointerException. The tint is set on the
     * wrapped drawable, and that wrapped drawable is what is returned.
     */
    @JvmStatic
    fun tintDrawable(context: Context, iconResourceId: Int, colorResourceId: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, iconResourceId)!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, colorResourceId))
        return wrappedDrawable
    }


    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable
            }
        } catch (e: Exception) {
            LogUtils.logThrowable(e)
        }

        return false
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val orientation = resources.configuration.orientation

        val resourceId = resources.getIdentifier(
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    "navigation_bar_height"
                } else {
                    "navigation_bar_height_landscape"
                }, "dimen", "android")

        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * True only when the device has neither a permanent menu key nor a back key; a device with a
     * hardware back key gives false.
     */
    @JvmStatic
    fun hasSoftKeys(activity: Context): Boolean {
        val hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)

        return !hasMenuKey && !hasBackKey
    }

    @JvmStatic
    fun setLandscape(activity: Activity, landscape: Boolean) {
        if (landscape) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @JvmStatic
    fun setImmersive(activity: Activity, active: Boolean) {
        applyImmersiveFlags(activity, active, true)
    }

    private fun applyImmersiveFlags(activity: Activity, active: Boolean, immersiveAllowed: Boolean) {
        if (active) {
            // Adds the full-screen and keep-screen-on window flags. Attributes are read, changed,
            // then assigned back so the window applies them.
            val attrs = activity.window.attributes
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            activity.window.attributes = attrs

            // The flags are ORed onto the view's current system UI flags, and each version check
            // adds only the flags that API level offers. On KitKat and above, IMMERSIVE_STICKY
            // lets swiped-in bars hide again on their own.
            var flags = activity.window.decorView.systemUiVisibility
            flags = flags or View.SYSTEM_UI_FLAG_LOW_PROFILE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && immersiveAllowed)
                flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
            }

            activity.window.decorView.systemUiVisibility = flags

        } else {
            // Clears the two window flags, then resets systemUiVisibility to VISIBLE. That reset
            // removes every system UI flag on the view, not only those set above.
            val attrs = activity.window.attributes
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
            activity.window.attributes = attrs
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @JvmStatic
    fun copyToClipboard(context: Context, content: String) {
        // Below Honeycomb, the legacy text clipboard is used; from Honeycomb on, a ClipData is
        // set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            @Suppress("DEPRECATION")
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            clipboard.text = content
        } else {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // The copied text is used as both the clip label and the clip text.
            val myClip = ClipData.newPlainText(content, content)
            clipboard.setPrimaryClip(myClip)
        }
    }

    @JvmStatic
    fun rateApp(context: Context): Boolean {
        val app_package = context.packageName
        return openMarket(context, app_package)
    }

    @JvmStatic
    fun openMarket(context: Context, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$packageName")
        if (intent.resolveActivity(context.packageManager) == null) {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")

            if (intent.resolveActivity(context.packageManager) == null) {
                return false
            }
        }

        context.startActivity(intent)
        return true
    }
}

fun dipToPixels(context: Context, dipValue: Float): Float = ClipboardUtils.dipToPixels(context, dipValue)

fun Activity.setFullScreen(active: Boolean) = ClipboardUtils.setImmersive(this, active)
