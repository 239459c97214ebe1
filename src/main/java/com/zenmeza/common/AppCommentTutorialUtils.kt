/*
 * Decides whether to show a review tutorial once a stored first-open time is a set span in the
 * past, and builds the Observable that shows its dialog. recordFirstOpen stores that time in the
 * "app_comment_tutorial" preferences. shouldShowTutorial compares elapsed seconds against a
 * seven-day window and a thirty-day threshold, and marks each type shown as it fires, so each
 * fires at most once. mContext must be assigned before either method runs. If no first-open time
 * is stored, the -1 default makes the elapsed time span the whole epoch, so only the thirty-day
 * case can fire.
 */
package com.zenmeza.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import io.reactivex.Observable

import unnamed.AppConfig

class AppCommentTutorialUtils {

    lateinit var mContext: Application

    /**
     * The constant names are the preference keys, so renaming a constant resets its shown flag.
     */
    private enum class AppCommentTutorialType {
        seven_day, thirty_day
    }

    /**
     * This check writes as well as reads. For example, in a release build 10 days after first
     * open, timePast is 864000, which falls between 604800 and 2591999, so seven_day fires once.
     */
    fun shouldShowTutorial(): Boolean {
        val timePast = (System.currentTimeMillis() - getFirstOpenTime()) / 1000

        // The debug build uses the short spans (3600 s) and release the long ones (7 days = 604800
        // s); keep both branches in mind when changing either.
        val showSevenDay = if (AppConfig.DEBUG) 60 * 60L else 7 * 1L * 24 * 3600
        // The thirty-day threshold is 10800 s in debug and 2592000 s in release.
        val showThirtyDay = if (AppConfig.DEBUG) 3 * 60 * 60L else 30 * 1L * 24 * 3600L

        // The upper bound keeps the two windows from overlapping. If the first check comes after
        // thirty days, seven_day is skipped for good.
        if (showSevenDay <= timePast && showThirtyDay - 1 >= timePast && !isShown(AppCommentTutorialType.seven_day)) {
            markShown(AppCommentTutorialType.seven_day)
            return true
        }

        if (showThirtyDay <= timePast && !isShown(AppCommentTutorialType.thirty_day)) {
            markShown(AppCommentTutorialType.thirty_day)
            return true
        }

        return false
    }

    private fun markShown(type: AppCommentTutorialType?) {
        if (type != null) {
            prefs.edit().putBoolean(type.name, true).apply()
        }
    }

    private fun isShown(type: AppCommentTutorialType?): Boolean {
        return if (type != null) prefs.getBoolean(type.name, false) else false
    }

    private fun getFirstOpenTime(): Long {
        return prefs.getLong("app_comment_first_open_time", -1L)
    }

    /**
     * Any positive stored time is kept, so repeated calls never move the start.
     */
    fun recordFirstOpen() {
        val firstOpenTime = getFirstOpenTime()

        if (firstOpenTime > 0) return

        prefs.edit().putLong("app_comment_first_open_time", System.currentTimeMillis()).apply()
    }

    private val prefs: SharedPreferences
        get() = mContext.getSharedPreferences("app_comment_tutorial", Context.MODE_PRIVATE)

    /**
     * Each subscription shows a new dialog.
     */
    fun createTutorialObservable(context: Context): Observable<String> {
        return Observable.create(TutorialDialogSubscriber<String>(context))
    }

}
