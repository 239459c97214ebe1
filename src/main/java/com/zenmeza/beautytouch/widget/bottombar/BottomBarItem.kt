/*
 * A bottom navigation tab that inflates an icon, a title and a tip indicator into this
 * RelativeLayout. Selection is shown by colour: setSelected tints the icon and title with the
 * accent colour when selected and grey otherwise. The constructor starts both in grey. Setting
 * tabPosition to 0 selects the tab. The two shorter constructors forward to the full one with a
 * null AttributeSet and a zero default style.
 */
package com.zenmeza.beautytouch.widget.bottombar

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.setVisibleIf
import kotlinx.android.synthetic.main.layout_bottom_tab.view.*

class BottomBarItem : RelativeLayout {
    // -1 means no position has been assigned. A non-zero value never clears a selection.
    var tabPosition: Int = -1
        set(value) {
            field = value
            if (value == 0) {
                isSelected = true
            }
        }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            @DrawableRes iconRes: Int,
            title: CharSequence
    ) : this(context, attrs, 0, iconRes, title)

    constructor(
            context: Context,
            @DrawableRes iconRes: Int,
            title: CharSequence
    ) : this(context, null, iconRes, title)

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            @DrawableRes iconRes: Int,
            title: CharSequence
    ) : super(context, attrs, defStyleAttr) {
        // Inflates into this view first, so the synthetic view references used below resolve.
        View.inflate(context, R.layout.layout_bottom_tab, this)
        // Adds 4dp of padding at the top and 6dp at the bottom, converted to pixels.
        setPadding(0, context.dpToPx(4f).toInt(), 0, context.dpToPx(6f).toInt())
        // Reads the theme's borderless selectable background from index 0, then recycles the
        // TypedArray.
        context.obtainStyledAttributes(
                intArrayOf(R.attr.selectableItemBackgroundBorderless)
        ).apply {
            ViewCompat.setBackground(this@BottomBarItem, getDrawable(0))
            recycle()
        }

        ivBottomBarIcon.setImageResource(iconRes)
        ivBottomBarIcon.setColorFilter(
                ContextCompat.getColor(context, R.color.colorTextGrey)
        )
        tvBottomBarTitle.text = title
        tvBottomBarTitle.setTextColor(
                ContextCompat.getColor(context, R.color.colorTextGrey)
        )
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Icon and title always change together, so the tab's tint stays consistent.
        if (selected) {
            ivBottomBarIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
            tvBottomBarTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            ivBottomBarIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.colorTextGrey)
            )
            tvBottomBarTitle.setTextColor(
                    ContextCompat.getColor(context, R.color.colorTextGrey)
            )
        }
    }

    // Toggles the unread tip indicator on its own, without touching the selection state.
    fun setTipVisible(visible: Boolean) {
        ivMsgTip.setVisibleIf { visible }
    }
}
