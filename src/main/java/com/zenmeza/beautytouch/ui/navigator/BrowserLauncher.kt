/*
 * Opens a link through an activity view intent, but only when some installed activity can handle
 * it; any parse, lookup or launch exception is logged and swallowed.
 */
package com.zenmeza.beautytouch.ui.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.framework.utils.LogUtils

fun Context.openLink(link: String) {
  try {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
      addCategory(Intent.CATEGORY_BROWSABLE)
      addCategory(Intent.CATEGORY_DEFAULT)
    }
    val resolveInfo = intent.resolveActivity(packageManager)
    if (resolveInfo != null) {
      startActivity(intent)
    }
  } catch (e: Exception) {
    e.logError()
    LogUtils.log(e)
  }
}
