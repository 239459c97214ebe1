/*
 * Caches fractions of the screen width from the application's display metrics, computed once on
 * first access. For a 1080 px wide screen the public value is 216.
 */
package com.zenmeza.beautytouch.utils

import com.zenmeza.framework.AppContext

object ScreenSizes {

    val oneFifthScreenWidth = (AppContext.getApplication().resources.displayMetrics.widthPixels / 5f).toInt()

    private val oneThirdScreenWidth = (AppContext.getApplication().resources.displayMetrics.widthPixels / 3f).toInt()
}
