/*
 * Holds app-shell routing and lifecycle hooks; only the user page and feedback actions do work,
 * and startup and back handling always return false.
 */
package com.zenmeza.framework

import android.content.Context
import android.support.v4.app.Fragment
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.user.AboutFragment
import unnamed.AppConfig

object AppRouter {
    fun onStartup(context: Context?): Boolean {
        return false
    }

    fun openUserPage(context: Context?) {
        // Opens AboutFragment only when the context is the main activity; any other context, or
        // null, does nothing.
        if (context is BeautyTouchMainActivity) {
            context.openFragment(AboutFragment())
        }
    }

    fun openFeedback(context: Context?) {
        // The feedback deep link uses an Arabic tag when AppConfig.isArabicRegion is set, and the
        // tag feedback otherwise.
        BrowserUtils.openUrl(context, if (AppConfig.isArabicRegion) "beautytouchonemena://posts/tag_list?tag=ملاحظات" else "beautytouchonemena://posts/tag_list?tag=feedback")
    }

    fun onResume(context: Context?) {

    }

    fun onPause(context: Context?) {

    }

    fun onStop(context: Context?) {

    }

    fun handleBack(fragment: Fragment?): Boolean {
        return false
    }

    fun onDestroy(context: Context?) {

    }

}
