/*
 * Handles taps on OneSignal notifications by opening the payload's launch URL through BrowserUtils
 * with the application context; if the result, notification, payload or URL is null, only the log
 * line runs.
 */
package com.zenmeza.beautytouch.thirdpart

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.framework.utils.LogUtils

class BeautyTouchNotificationOpenHandler : OneSignal.NotificationOpenedHandler {
    override fun notificationOpened(result: OSNotificationOpenResult?) {
        LogUtils.log("BeautyTouchNotificationOpenHandler notificationOpened")
        result?.notification?.payload?.launchURL?.let { launchURL ->
            BrowserUtils.openUrl(AppContext.getApplication(), launchURL)
        }
    }
}
