/*
 * A FrameLayout row for a message category: it inflates an icon, a title and a count badge, styles
 * the icon and title once from XML attributes, and lets callers update the badge through
 * setTvMsgNum.
 */
package com.zenmeza.beautytouch.ui.user

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import unnamed.AppConfig

class MsgCellView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.view_msg_cell_layout, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.MsgCellView,
                defStyle, 0)
        // Attributes are read by index from the MsgCellView styleable; -1 means no icon was given,
        // so the layout's own image stays.
        val iconResId = a.getResourceId(0, -1)
        val msgText = a.getString(1)
        val msgTitleColor = a.getColor(2, ContextCompat.getColor(context, R.color.black))
        // The typed array is recycled only after all three values have been copied out.
        a.recycle()
        if (iconResId != -1) {
            findViewById<ImageView>(R.id.ivMsgCellIcon).setImageResource(iconResId)
        }
        findViewById<TextView>(R.id.tvMsgCellTitle).setTextColor(msgTitleColor)
        findViewById<TextView>(R.id.tvMsgCellTitle).text = msgText
    }

    fun setTvMsgNum(num: Int) {
        // Counts above the limit are capped with a plus sign: with the flag off, 150 shows as 99+;
        // with it on, 150 shows as 150 and 1200 as 999+.
        var displayLimit = 99
        if (AppConfig.largeBadgeEnabled) {
            displayLimit = 999
        }
        findViewById<TextView>(R.id.tvMsgNum).text = if (num > displayLimit) {
            ResourceHelper.intToString(displayLimit) + "+"
        } else {
            ResourceHelper.intToString(num)
        }
        // Zero or negative counts hide the badge, though its text is still set.
        findViewById<TextView>(R.id.tvMsgNum).visibility = if (num > 0) {
            VISIBLE
        } else {
            GONE
        }
    }
}
