package com.zenmeza.beautytouch.utils

import com.zenmeza.framework.AppInstance

object ScreenSizes {

    /**
     * Computed once, on first access, from the application's resources. It does not update if the
     * screen width changes later, for example on rotation.
     */
    val oneFifthScreenWidth = (AppInstance.get().resources.displayMetrics.widthPixels / 5f).toInt()

    private val oneThirdScreenWidth = (AppInstance.get().resources.displayMetrics.widthPixels / 3f).toInt()
}
