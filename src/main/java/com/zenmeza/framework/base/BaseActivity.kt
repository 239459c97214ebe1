/*
 * An abstract activity base that logs and swallows exceptions from several lifecycle calls to
 * super, wraps the base context through ChannelManager and passes activity results to registered
 * listeners by request code. It also shows a login-related dialog whenever an UnauthorizedEvent is
 * posted on RxBus. The inner handler is registered in onCreate and unregistered in onDestroy, so
 * events reach only activities between those calls. Each activity keeps at most one such dialog,
 * paired with the result that produced it, and reuses that dialog for repeated events with the
 * same status.
 */
package com.zenmeza.framework.base

import com.zenmeza.common.ui.login.loginWithCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.utils.createAlertBuilder
import com.zenmeza.beautytouch.utils.windowToken
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.common.data.model.UnauthorizedResult
import com.zenmeza.common.ui.UnauthorizedEvent
import com.zenmeza.common.ui.login.loginWithCallback
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.ChannelManager
import com.zenmeza.framework.utils.logx
import com.zenmeza.beautytouch.utils.logError
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe

abstract class BaseActivity : LifecycleActivity() {

    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private var unauthorizedHandler: UnauthorizedHandler? = null
    /**
     * The last dialog built here and the result it was built for; its status decides whether a new
     * event reuses the dialog or replaces it.
     */
    private var unauthorizedDialog: Pair<UnauthorizedResult, AlertDialog>? = null
    /**
     * A set, so adding the same listener twice stores it once; a listener stays registered until
     * removeResultListener is called.
     */
    private val resultListeners = HashSet<ResultListener>()
    var ready = false
        private set

    /**
     * A listener states the request code it handles, and onActivityResult routes results to it by
     * comparing that code.
     */
    interface ResultListener {
        fun onActivityResult2(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?)
        val requestCode: Int
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A failure in super.onCreate is logged and not thrown again, so the unauthorized handler
        // is still registered afterwards.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Throwable) {
            logError(e)
        }
        val unauthorizedHandler = UnauthorizedHandler()
        this.unauthorizedHandler = unauthorizedHandler
        RxBus.get().register(unauthorizedHandler)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        try {
            super.onPostCreate(savedInstanceState)
        } catch (e: Throwable) {
            logError(e)
        }
    }

    override fun onDestroy() {
        try {
            // Unregistering before super.onDestroy stops the bus from showing dialogs on an
            // activity that is being destroyed.
            RxBus.get().unregister(unauthorizedHandler)
            super.onDestroy()
        } catch (e: Throwable) {
            logError(e)
        }
    }

    override fun attachBaseContext(base: Context) {
        // Every subclass receives the context returned by ChannelManager.wrapContext instead of
        // the raw base context.
        super.attachBaseContext(ChannelManager.wrapContext(base))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first listener whose requestCode matches is called, in set iteration order; if
        // none match, the result is only handled by super.
        resultListeners
            .firstOrNull { it.requestCode == requestCode }
            ?.onActivityResult2(this, requestCode, resultCode, data)
    }

    fun addResultListener(listener: ResultListener) {
        logx("ResultListener0001", "$this add listener $listener")
        resultListeners.add(listener)
    }

    fun removeResultListener(listener: ResultListener) {
        logx("ResultListener0001", "$this remove listener $listener")
        resultListeners.remove(listener)
    }

    inner class UnauthorizedHandler {

        /**
         * Called by RxBus for each posted UnauthorizedEvent while this activity is registered.
         */
        @Subscribe
        fun onUnauthorized(event: UnauthorizedEvent) = runSafely {
            // A new dialog is built when none exists yet (a null status never equals the event's),
            // when the status differs, or when the old dialog's window token is gone; two
            // status-11 events on a live dialog therefore share one dialog.
            if (unauthorizedDialog?.first?.status != event.unauthorizedResult.status ||
                unauthorizedDialog?.second?.context?.windowToken == null) {
                // status 11 asks whether to log in again, other statuses only explain the logout
                val customDialog =
                    if (event.unauthorizedResult.status == 11) {
                        // Not cancelable, so the user must choose: Cancel only closes it, while
                        // Confirm starts login with an empty callback.
                        this@BaseActivity.createAlertBuilder()
                            .setMessage(R.string.login_continue_query)
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm) { _, _ ->
                                // 跳转到登录界面
                                this@BaseActivity.loginWithCallback {
                                }
                            }
                    } else {
                        // With extra present, the message includes the formatted time of the last
                        // login and its device; without extra, the default hint is used.
                        val extra = event.unauthorizedResult.extra
                        val message = extra?.run {
                            getString(R.string.login_out_hint_content,
                                      UiUtils.formatTimeAgo(lastLoginTime),
                                      lastLoginDevice)
                        } ?: getString(R.string.login_out_default_hint_content)
                        // Pressing the positive button resets the app through AppContext.resetApp.
                        this@BaseActivity.createAlertBuilder()
                            .setMessage(message)
                            .setPositiveButton(R.string.i_know) { _, _ ->
                                AppContext.resetApp()
                            }
                    }
                // show() returns the dialog, which is stored with the result so later events can
                // compare statuses.
                unauthorizedDialog = Pair(event.unauthorizedResult, customDialog.show())
            }
            // Shows the kept dialog again if it was dismissed; a dialog that was just created is
            // already showing, so nothing happens.
            unauthorizedDialog?.second?.takeIf { !it.isShowing }?.show()
        }

    }
}
