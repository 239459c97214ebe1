package com.zenmeza.framework

import android.app.Application
import com.zenmeza.beautytouch.BeautyTouchApp

object AppContext {

    /**
     * Reads the component from the application each time, so it is only valid after the app has
     * created it.
     */
    @JvmStatic
    val appComponent: AppComponent
        get() = BeautyTouchApp.appComponent

    @JvmStatic
    fun resetApp(openMessageBox: Boolean = false) {
        BeautyTouchApp.instance.logout()
    }

    @JvmStatic
    fun getApplication(): Application {
        return BeautyTouchApp.instance
    }
}
