/*
 * Lays out children in wrapped rows, starting a new row whenever the next child would not fit the
 * width inside the padding. onMeasure and onLayout use the same wrap test, so the rows that are
 * measured are the rows that are laid out. The rtl flag is read once at creation and only picks
 * which side the rows start from.
 */
package com.zenmeza.beautytouch.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.ChannelUtils

class FlowRadioGroup
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    // When true, rows fill from paddingLeft toward the right; when false, they fill from width -
    // paddingRight toward the left.
    private var rtl: Boolean = false
    var verticalSpacing: Float = 0.toFloat()
    var horizontalSpacing: Float = 0.toFloat()

    init {
        // Skipped in the layout editor, where injection and the channel lookup are not done, so
        // rtl stays false there.
        if (!isInEditMode) {
            AppContext.appComponent.inject(this)
            rtl = ChannelUtils.isNotTargetChannel(context)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        var sizeHeight = MeasureSpec.getSize(heightMeasureSpec)

        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        var width = 0
        var height = 0

        var lineWidth = 0
        var lineHeight = 0

        val cCount = childCount

        for (i in 0 until cCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // Each placed child adds its width plus horizontalSpacing, so lineWidth carries a
            // trailing space. With 100 px available, spacing 10 and three 40 px children,
            // lineWidth is 50 after the first, 50+40 fits and gives 100, and 100+40 wraps, leaving
            // width 100 and a new line at 50.
            if (lineWidth + childWidth > sizeWidth - paddingLeft - paddingRight) {
                width = Math.max(width, lineWidth)
                lineWidth = (childWidth + horizontalSpacing).toInt()

                // Rows are separated by verticalSpacing; the last row's height is added after the
                // loop without it.
                height += (lineHeight + verticalSpacing).toInt()
                lineHeight = childHeight
            } else {
                lineWidth += (childWidth + horizontalSpacing).toInt()
                lineHeight = Math.max(lineHeight, childHeight)
            }
        }
        width = Math.max(lineWidth, width)
        height += lineHeight
        // An EXACTLY spec is used as given; any other mode reports the content size plus padding.
        setMeasuredDimension(if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else width + paddingLeft + paddingRight, if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l

        var lineHeight = 0
        var left = paddingLeft
        var top = paddingTop
        var right = width - paddingRight
        val cCount = childCount
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            if (rtl) {
                // Same test as onMeasure: left is paddingLeft plus the row's used width, so this
                // checks lineWidth + childWidth against the inner width.
                if (left + childWidth + paddingRight > width) {
                    top += (lineHeight + verticalSpacing).toInt()
                    left = paddingLeft
                    lineHeight = childHeight
                }
                child.layout(left, top, left + childWidth, top + childHeight)
                left += (childWidth + horizontalSpacing).toInt()
            } else {
                if (right - childWidth - paddingLeft < 0) {
                    top += (lineHeight + verticalSpacing).toInt()
                    lineHeight = childHeight
                    right = width - paddingRight
                }
                child.layout(right - childWidth, top, right, top + childHeight)
                right -= (childWidth + horizontalSpacing).toInt()
            }

            // On a wrap, lineHeight was reset to this child's height, so the max here tracks the
            // tallest child of the current row.
            lineHeight = Math.max(childHeight, lineHeight)
        }
    }
}
