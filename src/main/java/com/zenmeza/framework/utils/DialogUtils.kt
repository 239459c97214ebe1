/*
 * Turns a string resource or a literal into a confirm dialog via the imported alert-builder
 * helpers; the two object methods are one call under two names.
 */
package com.zenmeza.framework.utils

import android.content.Context
import android.support.v4.app.Fragment
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.showConfirmDialog

/**
 * Confirm dialogs: a message with OK and cancel; the action runs on OK.
 */
object DialogUtils {
    @JvmStatic
    fun showConfirm(context: Context, messageRes: Int, action: () -> Unit) =
        context.createAlertBuilderWithMessage(context.getString(messageRes)).showConfirmDialog(action)

    @JvmStatic
    fun showConfirmDialog(context: Context, messageRes: Int, action: () -> Unit) = showConfirm(context, messageRes, action)
}

fun Fragment.showConfirm(confirmString: String? = null, confirmMessageRes: Int = 0, action: () -> Unit) {
    // A detached fragment has no context, so nothing is shown. A non-null confirmString is used as
    // is; otherwise confirmMessageRes must be a real resource id.
    val context = context ?: return
    context.createAlertBuilderWithMessage(confirmString ?: context.getString(confirmMessageRes)).showConfirmDialog(action)
}
