/*
 * Sets up the OneSignal push SDK with the app's open and receive handlers, tags the device, and
 * stores the player id in default shared preferences under one_signal_player_id. The id is saved
 * at once if the device is already subscribed. Otherwise an observer saves it on the first switch
 * to subscribed. Until one of these has run, getPlayerId returns null.
 */
package com.zenmeza.beautytouch.thirdpart

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OneSignal
import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.framework.utils.LogUtils
import unnamed.AppConfig

object OneSignalManager {
    val instance: OneSignalManager get() = this

    /**
     * oneSignalAppId and userId are optional; a null value only skips its own step.
     */
    fun initOneSignal(application: Application, oneSignalAppId: String?, userId: String?) {
        try {
            OneSignal.startInit(application)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    // Set BeautyTouchNotificationOpenHandler to be triggered when a notification is opened
                    .setNotificationOpenedHandler(BeautyTouchNotificationOpenHandler())
                    .setNotificationReceivedHandler(BeautyTouchNotificationReceivedHandler())
                    .init()

            oneSignalAppId?.let {
                OneSignal.setEmail(it)
            }

            if (!AppConfig.isRelease) {
                setTag("key", "TestUser")
            }
            userId?.let {
                setTag("primary_id", it)
            }

            val state = OneSignal.getPermissionSubscriptionState().subscriptionStatus
            if (state.getSubscribed()) {
                val playerId = OneSignal.getPermissionSubscriptionState().subscriptionStatus.getUserId()
                playerId?.let {
                    OneSignalManager.savePlayerId(application, playerId)
                }
            } else {
                // Store the player id once the subscription state changes
                OneSignal.addSubscriptionObserver(object : OSSubscriptionObserver {
                    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges) {
                        // Only a change from unsubscribed to subscribed saves the id; any other
                        // change leaves the stored value as it is.
                        if (!stateChanges.from.getSubscribed() && stateChanges.to.getSubscribed()) {
                            LogUtils.log("OneSignal debug -- state changed user_id: ${stateChanges.to.getUserId()}")
                            stateChanges.to.getUserId()?.let {
                                savePlayerId(application, it)
                            }
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            // Any failure during setup is logged and reported here instead of reaching the caller,
            // and the remaining steps in the try block are skipped.
            LogUtils.logThrowable(e)
            logError(e)
        }
    }

    /**
     * commit writes synchronously on the calling thread, and the lint suppression allows that.
     */
    @SuppressLint("ApplySharedPref")
    private fun savePlayerId(context: Context, playerId: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("one_signal_player_id", playerId).commit()
    }

    fun getPlayerId(context: Context): String? {
        val playerId = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("one_signal_player_id", null)
        return if (playerId == null) {
            null
        } else {
            playerId
        }
    }

    /**
     * JvmStatic lets Java call setTag directly on the class; a null value is passed to sendTag
     * unchanged.
     */
    @JvmStatic
    fun setTag(key: String, value: String?) {
        OneSignal.sendTag(key, value)
    }
}
