package com.zenmeza.framework.utils

import android.content.Context
import android.support.v7.app.AlertDialog

object DialogBuilder {
    /**
     * AppUpdateChecker builds its update dialog through this builder.
     */
    @JvmStatic
    fun createAlertBuilder(context: Context): AlertDialog.Builder =
        com.zenmeza.beautytouch.utils.newAlertDialogBuilder(context)
}
