/*
 * Exposes the createAlertBuilder Context extension as a static call for Java callers.
 */
package com.zenmeza.framework.utils

import android.content.Context
import android.support.v7.app.AlertDialog
import com.zenmeza.beautytouch.utils.createAlertBuilder

object DialogBuilder {
    @JvmStatic
    fun createAlertBuilder(context: Context): AlertDialog.Builder =
        context.createAlertBuilder()
}
