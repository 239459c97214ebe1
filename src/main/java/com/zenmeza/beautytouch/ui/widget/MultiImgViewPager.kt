/*
 * A ViewPager whose touch interception logs any exception from the base class instead of letting
 * it propagate.
 */
package com.zenmeza.beautytouch.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import com.zenmeza.framework.utils.LogUtils

/**
 * onInterceptTouchEvent时catch异常，出现异常时不拦截
 */
class MultiImgViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(event)
        } catch (e: Exception) {
            LogUtils.logError(e)
        }

        // After a caught failure the pager does not intercept, so the event goes on to its
        // children.
        return false
    }
}
