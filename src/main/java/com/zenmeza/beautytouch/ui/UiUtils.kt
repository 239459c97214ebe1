/*
 * Provides UI helpers as Kotlin extensions: relative-time text for a Joda DateTime, a colored
 * @mention span, fragment opening through a BaseActivity, color lookup and a fade-out animation.
 * The UiUtils object wraps the same helpers as static methods for Java callers. It also turns null
 * arguments into empty, zero or no-op results.
 */
package com.zenmeza.beautytouch.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.DateFormatter
import com.zenmeza.framework.utils.LogUtils
import org.joda.time.DateTime

/**
 * Uses whole seconds since now and picks the first bucket that matches. For example, 7200 s fails
 * the < 3600 test but passes <= 86400, so it shows 7200/3600 = 2 hours. A future time gives a
 * negative value and lands in the first bucket.
 */
fun DateTime.formatTimeAgo(): String {
    val currentTimeAgo : String
    val currentDate = DateTime.now()
    // elapsed time in seconds
    val ago = (currentDate.millis - millis)/1000
    when {
        ago<=60 -> {
            currentTimeAgo = ResourceHelper.getString(R.string.interval_60)
        }
        ago < 3600 -> {
            // Integer division truncates, so 90 s gives 1 minute and 3599 s gives 59.
            currentTimeAgo = ResourceHelper.getFormattedString(R.string.interval_1_60_60, (ago/60).toInt())
        }
        ago <= 86400 -> {
            // The bound is inclusive, so exactly 86400 s reads as 24 hours rather than 1 day.
            currentTimeAgo = ResourceHelper.getFormattedString(R.string.interval_24_60_60, (ago / (60 * 60)).toInt())
        }
        ago < 30*24*60*60 -> {
            currentTimeAgo = ResourceHelper.getFormattedString(R.string.interval_30_24_60_60, (ago / (24 * 60 * 60)).toInt())
        }
        else -> {
            // From 30 days on, a calendar date is shown instead, formatted with the pattern from
            // the interval_long_agon string.
            currentTimeAgo = DateFormatter.format(ResourceHelper.getString(R.string.interval_long_agon), toLocalDate())
        }
    }

    return currentTimeAgo
}

fun createMentionSpan(userName: String, @ColorInt highlightColor: Int): SpannableStringBuilder {
    // A trailing space is added, so "alice" becomes "@alice " (7 chars), and the colored span
    // covers the whole text, space included.
    val mention = "@$userName" + ' '
    val richText = SpannableStringBuilder()
    richText.append(mention)
    // EXCLUSIVE_EXCLUSIVE keeps the color off any text later inserted at either edge.
    richText.setSpan(
            ForegroundColorSpan(highlightColor),
            0,
            richText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return richText
}

/**
 * Opens the fragment through the host activity rather than a child fragment manager. It logs an
 * error if the activity is null or not a BaseActivity.
 */
fun BaseFragment.startChildFragment(fragment: BaseFragment) {
    (activity as? BaseActivity)?.let {
        it.openFragment(fragment)
        // This makes the let block yield non-null Unit, so the elvis log runs only when the cast
        // fails.
        return@let
    } ?: LogUtils.e("Support_Start_Fragment", "$this start fragment failed")
}

fun Context.startFragment(fragment: BaseFragment) {
    (this as? BaseActivity)?.let {
        it.openFragment(fragment)
    } ?: LogUtils.e("Support_Start_Fragment", "$this start fragment failed")
}

fun Context.getColorCompat(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * Fades alpha from 1 to 0 and moves up by twice the height over 800 ms; a 50 px view ends at
 * translationY -100. Visibility stays VISIBLE afterwards.
 */
fun View.animateFadeOut() {
    visibility = View.VISIBLE
    val action = {
        bringToFront()
        val animatorSet = AnimatorSet()
        animatorSet.duration = 800L
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(this, "translationY", 0f, 0 - height * 2.0f)
        )
        animatorSet.start()
    }
    // wait for layout when the view has not been measured yet
    if (height == 0) {
        // A zero height would give no movement, so the animation is deferred until the view has
        // been laid out and measured.
        post(action)
    } else action()
}

/**
 * The functions of this file under the object form that Java-style callers use.
 */
object UiUtils {
    @JvmStatic
    fun formatTimeAgo(time: DateTime?): String = time?.formatTimeAgo().orEmpty()

    @JvmStatic
    fun createMentionSpan(userName: String, @ColorInt highlightColor: Int) = com.zenmeza.beautytouch.ui.createMentionSpan(userName, highlightColor)

    @JvmStatic
    fun startChildFragment(from: BaseFragment, fragment: BaseFragment) = from.startChildFragment(fragment)

    /**
     * A null context returns null and opens nothing.
     */
    @JvmStatic
    fun startFragment(context: Context?, fragment: BaseFragment) = context?.startFragment(fragment)

    /**
     * Same behavior as startChildFragment and load: the fragment opens through the host activity.
     */
    @JvmStatic
    fun startFragment(from: BaseFragment, fragment: BaseFragment) = from.startChildFragment(fragment)

    @JvmStatic
    fun load(from: BaseFragment, fragment: BaseFragment) = from.startChildFragment(fragment)

    /**
     * A null context yields 0, a fully transparent color value.
     */
    @JvmStatic
    fun getColorCompat(context: Context?, @ColorRes colorId: Int) = context?.getColorCompat(colorId) ?: 0

    @JvmStatic
    fun animateFadeOut(view: View) = view.animateFadeOut()
}
