/*
 * Handles OneSignal notifications as they arrive, and only when a current user exists. It stops
 * the notification from being displayed, then turns a launch URL whose host is message_box into a
 * red-point event on RxBus.
 */
package com.zenmeza.beautytouch.thirdpart

import android.net.Uri
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import com.zenmeza.beautytouch.data.redpoint.RedPointType
import com.zenmeza.common.data.helper.UserHelperProvider
import com.zenmeza.framework.utils.LogUtils
import com.hwangjr.rxbus.RxBus

class BeautyTouchNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {
    override fun notificationReceived(notification: OSNotification?) {
        LogUtils.log("BeautyTouchNotificationReceivedHandler notificationReceived")
        val user = UserHelperProvider.getCurrentUser()
        user?.let {
            notification?.displayType = OSNotification.DisplayType.None
            notification?.payload?.launchURL?.let { launchURL ->
                LogUtils.log("notificationReceived launchURL \uff1a$launchURL")
                val host = Uri.parse(launchURL)?.host
                when (host) {
                    "message_box" -> {
                        // The first path segment becomes the RedPointType value: a launch URL with
                        // host message_box and path /comment yields comment, which is posted under
                        // the event_msg_box_change tag.
                        val value = Uri.parse(launchURL).pathSegments[0]
                        RxBus.get().post("event_msg_box_change", RedPointType(value))
                    }
                }
            }
        }
    }
}
