/*
 * Shows a list of texts as a vertically sliding ticker. It uses a ViewFlipper that holds at most
 * two item views and refills whichever one is hidden after each slide. populateFlipper places the
 * first two entries directly. For longer lists it attaches a listener to the flipper's
 * in-animation that, at the end of each slide, writes textArrays[index] into the off-screen view
 * and advances index cyclically. Each item's throttled click reports, through
 * marqueeTextViewClickListener, the list position whose text it currently shows.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import kotlinx.android.synthetic.main.view_marquee_textview_layout.view.*

class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var marqueeTextViewClickListener: ((Int) -> Unit)? = null

    // Next list position to load into the hidden view; starts at 2 because positions 0 and 1 are
    // placed directly by populateFlipper.
    private var index = 2 //角标

    init {
        LayoutInflater.from(context).inflate(R.layout.view_marquee_textview_layout, this)
        viewFlipper.inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        viewFlipper.outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top)
        // Flipping starts at once; populateFlipper stops it again when only one text is given.
        viewFlipper.startFlipping()
    }

    //设置显示的文本
    fun setTextArrays(textArrays: List<CharSequence>) {
        populateFlipper(textArrays)
    }

    //填充数据
    fun populateFlipper(textArrays: List<CharSequence>) {
        // An empty list leaves the current children and flipping state as they were.
        if (textArrays.isEmpty()) {
            return
        }
        // Reset so a new list is loaded from its third entry onward.
        index = 2
        if (textArrays.size == 1) {
            viewFlipper.stopFlipping()
        } else {
            viewFlipper.startFlipping()
        }
        viewFlipper.removeAllViews()
        var view = LayoutInflater.from(context).inflate(R.layout.item_marquee_layout, viewFlipper, false)
        val textView1: TextView = view.findViewById(R.id.tvContent)
        textView1.text = textArrays[0]
        textView1.setOnThrottledClickListener {
            marqueeTextViewClickListener?.invoke(0)
        }
        viewFlipper.addView(view)
        if (textArrays.size <= 1) {
            return
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_marquee_layout, viewFlipper, false)
        val textView2: TextView = view.findViewById(R.id.tvContent)
        textView2.text = textArrays[1]
        textView2.setOnThrottledClickListener {
            marqueeTextViewClickListener?.invoke(1)
        }
        viewFlipper.addView(view)
        if (textArrays.size <= 2) {
            return
        }
        viewFlipper.inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Copy of index so the click handler keeps the position it was set for, not a
                // later value of the field.
                val i = index
                // The flipper hides the outgoing child, so the view not shown is the one that
                // slides in next and can be rewritten unseen.
                if (!textView1.isShown) {
                    textView1.text = textArrays[i]
                    textView1.setOnThrottledClickListener {
                        marqueeTextViewClickListener?.invoke(i)
                    }
                } else {
                    textView2.text = textArrays[i]
                    textView2.setOnThrottledClickListener {
                        marqueeTextViewClickListener?.invoke(i)
                    }
                }
                index++
                if (index >= textArrays.size) {
                    // Wraps the position; with three texts index goes 2, then 3 becomes 0, so the
                    // ticker cycles 0, 1, 2, 0.
                    index %= textArrays.size
                }
            }

            override fun onAnimationStart(animation: Animation) {}
        })
    }
}
