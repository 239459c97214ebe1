/*
 * A vertical, centred tile that inflates its own layout and shows an icon and a label for one post
 * kind. Its width is forced to a quarter of the screen whatever the parent allows. setData leaves
 * both views unchanged when given null, and keeps any earlier icon when the kind has no logo.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.getScreenSize
import com.zenmeza.beautytouch.utils.loadImageWithSize

class ForumClassifyView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val verticalPadding = context.dpToPx(8f).toInt()
        setPadding(0, verticalPadding, 0, verticalPadding)
        LayoutInflater.from(context).inflate(R.layout.item_forum_classify_layout, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's width spec is ignored, so the width is always screen width / 4, exactly;
        // for example, a 1080 px screen gives 270 px. The height spec passes through unchanged.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(context.getScreenSize()[0] / 4, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    fun setData(kind: CellPostKind?) {
        if (kind != null) {
            kind.logo?.let {
                // The logo is requested as a 42 dp square, converted to pixels; for example, 126
                // px at density 3.
                val size = context.dpToPx(42f).toInt()
                findViewById<SimpleDraweeView>(R.id.ivForumClassify).loadImageWithSize(it, size, size)
            }
            findViewById<TextView>(R.id.tvForumClassify).text = kind.name
        }
    }
}
