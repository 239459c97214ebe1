/*
 * Gives static, Java-friendly access to the app component and the Application, reading both from
 * BeautyTouchApp on every call instead of storing them here.
 */
package com.zenmeza.framework

import android.app.Application
import com.zenmeza.beautytouch.BeautyTouchApp

object AppContext {

    @JvmStatic
    val appComponent: AppComponent
        @JvmName("appComponentValue") get() = BeautyTouchApp.superAppComponent

    @JvmStatic
    fun resetApp(openMessageBox: Boolean = false) {
        // Logs the user out through the application instance.
        BeautyTouchApp.INSTANCE.logout()
    }

    @JvmStatic
    fun getApplication(): Application {
        return BeautyTouchApp.INSTANCE
    }

    /**
     * Other names callers use for the app component and the application.
     */
    @JvmStatic
    fun getAppComponent(): AppComponent = appComponent

    @JvmStatic
    fun appComponent(): AppComponent = appComponent

    @JvmStatic
    fun component(): AppComponent = appComponent

    @JvmStatic
    fun getDefaultComponent(): AppComponent = appComponent

    @JvmStatic
    fun getInstance(): AppComponent = appComponent

    @JvmStatic
    val component: AppComponent
        get() = appComponent

    @JvmStatic
    val app: Application
        get() = getApplication()

    @JvmStatic
    val application: Application
        /**
         * Renamed for the same reason, since getApplication() is already a function in this
         * object.
         */
        @JvmName("application") get() = getApplication()
}

/**
 * The app component as a top-level value.
 */
val appComponent: AppComponent
    get() = AppContext.appComponent
