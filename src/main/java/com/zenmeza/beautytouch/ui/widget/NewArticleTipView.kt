/*
 * A TextView banner that reports new articles. showNewArticleCount makes it visible, sets the
 * message and slides it down from above its resting place. When the 400 ms slide ends, a hide
 * runnable is posted for 1500 ms later, which slides the banner back up and sets it GONE.
 * Detaching from the window removes that pending runnable.
 */
package com.zenmeza.beautytouch.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper

/**
 * 新文章tip view
 */

class NewArticleTipView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(ctx, attrs, defStyleAttr) {

    /**
     * 展示新文章数量提示
     */
    fun showNewArticleCount(count: Int) {
        this.clearAnimation()
        this.visibility = View.VISIBLE
        // A count of zero or less shows the no-new-article string; otherwise the count fills the
        // format string, for example 5.
        this.text = if (count <= 0) ResourceHelper.getString(R.string.no_recommend_new_article_tip)
        else ResourceHelper.getFormattedString(R.string.recommend_new_article_tip, count)

        animateSlide(true)
    }

    /**
     * @param down: true - 从上往下移动，false - 从下往上移动
     */
    private fun animateSlide(down: Boolean) {
        // The offset equals the view's height, so the banner starts fully above its resting
        // position; while height is still 0 the slide covers no distance.
        val start = if (down) -height.toFloat() else 0f
        val end = if (down) 0f else -height.toFloat()
        val slide = ObjectAnimator.ofFloat(this, "translationY", start, end)
        slide.duration = 400
        slide.start()
        slide.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Only the downward slide schedules the hide, and only the upward slide hides the
                // view, so each call gives one down, wait, up cycle.
                if (down) {
                    postDelayed(hideRunnable, 1500)
                } else {
                    visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    private val hideRunnable = Runnable {
        animateSlide(false)
    }

    override fun onDetachedFromWindow() {
        clearAnimation()
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }
}
