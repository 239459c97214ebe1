/*
 * Shared UI and error-handling helpers: logging, keyboard control, guarded execution, dialogs,
 * visibility toggles, throttled clicks, toasts and snackbars. Most errors funnel into logError,
 * which prints the stack trace and forwards to Crashlytics when AppConfig.crashReportEnabled is
 * set. runSafely and runSafelyForResult swallow any Throwable, so callers get Unit or null instead
 * of an exception; dismissSafely and ImageLoader's URL parsing rely on this. Throttled clicks
 * combine RxView with FunctionConsumer and NoOpAction.
 */
package com.zenmeza.beautytouch.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.IBinder
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.crashlytics.android.Crashlytics
import com.jakewharton.rxbinding2.view.RxView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.widget.LoadingProgressDialog
import com.zenmeza.framework.utils.LogUtils
import java.io.File
import java.util.concurrent.TimeUnit
import unnamed.AppConfig
import io.reactivex.functions.Consumer

fun logError(e: Throwable) {
    // The whole body is guarded, so a failure while logging or reporting is only printed and never
    // rethrown to the caller.
    try {
        LogUtils.printStackTrace(e)

        if (AppConfig.crashReportEnabled) {
            Crashlytics.logException(e)
        }
    } catch (error: Throwable) {
        LogUtils.printStackTrace(error)
    }
}

@JvmName("logErrorOf")
fun Throwable.logError() = logError(this)

fun View.showSoftKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideSoftKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Inside a View extension, windowToken resolves to the view's own member, not the Context
    // extension below. Flags 0 hide the keyboard unconditionally.
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Any Throwable from action is reported through logError and then printed again, and execution
 * continues.
 */
fun runSafely(action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        logError(e)
        LogUtils.printStackTrace(e)
    }
}

/**
 * Returns null both when action throws and when it returns null itself. It only prints the stack
 * trace and does not report to Crashlytics.
 */
fun <T> runSafelyForResult(action: () -> T): T? {
    try {
        return action()
    } catch (e: Throwable) {
        LogUtils.printStackTrace(e)
    }

    return null
}

fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

fun Context.createAlertBuilder(): AlertDialog.Builder = AlertDialog.Builder(this)

fun Context.createAlertBuilderWithMessage(message: String?): AlertDialog.Builder {
    val builder = createAlertBuilder()

    // A null message leaves the builder without a message, so callers can still set a title or
    // view.
    message?.let {
        builder.setMessage(message)
    }

    return builder
}

/**
 * The positive button runs okAction. The negative button has no listener and only dismisses. The
 * dialog is shown immediately.
 */
fun AlertDialog.Builder.showConfirmDialog(okAction: () -> Unit) {
    val listener = DialogInterface.OnClickListener { _, _ -> okAction() }

    setPositiveButton(R.string.confirm, listener).setNegativeButton(R.string.cancel, null).show()
}

/**
 * Index 0 is width and index 1 is height, in pixels for the current orientation.
 */
fun Context.getScreenSize(): IntArray {
    return intArrayOf(
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels
    )
}

val Context.windowToken: IBinder?
    @JvmName("windowTokenOf") get() = getWindowToken()

/**
 * Only an Activity has a window. Any other Context, or an Activity without a window or decor view,
 * gives null.
 */
fun Context.getWindowToken(): IBinder? {
    if (this is Activity) {
        val window = window ?: return null
        return window.decorView?.windowToken
    }

    return null
}

/**
 * The predicate is re-evaluated for each view, so every view gets the same result only if action
 * is stable.
 */
fun <T : View> Array<T>.setGoneIfAll(action: () -> Boolean) {
    for (view in this) {
        view.setGoneIf(action)
    }
}

fun View.setGoneIf(action: () -> Boolean) {
    // Toggles between GONE and VISIBLE, never INVISIBLE; setVisibleIf below is the inverse.
    visibility = if (action()) View.GONE else View.VISIBLE
}

fun View.setVisibleIf(action: () -> Boolean) {
    visibility = if (action()) View.VISIBLE else View.GONE
}

fun View.visibleIf(action: () -> Boolean) = setVisibleIf(action)

fun View.onThrottledClicked(action: (View) -> Unit) = setOnThrottledClickListener(action)

/**
 * throttleFirst lets the first click in each 500 ms window through and drops the rest. For taps at
 * 0, 200 and 600 ms, the ones at 0 and 600 run action. Stream errors are printed, and completion
 * is ignored.
 */
fun View.setOnThrottledClickListener(action: (View) -> Unit) {
    RxView.clicks(this)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Any> { action(this) }, FunctionConsumer(LogUtils::printStackTrace), NoOpAction)
}

@JvmName("dismissDialogSafely")
fun Dialog?.dismissSafely() = dismissSafely(this)

/**
 * Dismisses only a dialog that is currently showing. Null dialogs are ignored, and exceptions from
 * dismiss are logged.
 */
fun dismissSafely(dialog: Dialog?) {
    runSafely({
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    })
}

fun Context.showToast(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

fun Context.showToastMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showMessage(message: String) = showToastMessage(message)

fun Context.getStatusBarHeight(): Int {
    try {
        // Looks up the platform's internal status_bar_height dimension id by reflection and
        // resolves it to pixels. Any exception is logged and the height falls back to 0.
        val c = Class.forName("com.android.internal.R\$dimen")
        val obj = c.newInstance()
        val field = c.getField("status_bar_height")
        val x = Integer.parseInt(field.get(obj).toString())

        return resources.getDimensionPixelSize(x)
    } catch (e: Exception) {
        logError(e)
    }

    return 0
}

/**
 * The dialog is cancelable. Returns null if creating or showing it throws, so callers must handle
 * a missing dialog.
 */
fun Context.showLoadingDialog(): Dialog? {
    try {
        val dialog = LoadingProgressDialog(this)
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    } catch (e: Throwable) {
        LogUtils.printStackTrace(e)
    }

    return null
}

/**
 * Builds a file: scheme URI string from the file's path, usable by the image loaders above.
 */
fun File.fileToUriString(): String {
    return Uri.fromFile(this).toString()
}

fun CoordinatorLayout.showSnackbar(message: String) {
    // Short-duration snackbar anchored to this layout, with its background set to the accent
    // color.
    val snackBar = Snackbar.make(this, message, Snackbar.LENGTH_SHORT)
    snackBar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
    snackBar.show()
}
