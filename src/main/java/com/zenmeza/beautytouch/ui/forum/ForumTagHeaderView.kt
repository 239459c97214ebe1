/*
 * Shows the header for a single forum tag. The layout is inflated once when the view is built, and
 * setData fills in the background image, the tag text wrapped in # signs, and the description.
 */
package com.zenmeza.beautytouch.ui.forum

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumTagDetailData
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import kotlin.jvm.JvmOverloads

class ForumTagHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_forum_tag_head_layout, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(forumTagData: ForumTagDetailData?) {
        // A null argument leaves whatever is currently shown.
        if (forumTagData == null) return

        forumTagData.logo?.run {
            // If the layout has no image view with this id, the image is skipped and the texts are
            // still set.
            val ivTagBg = findViewById<SimpleDraweeView>(R.id.ivTagBg) ?: return@run
            ivTagBg.loadImageByWidthRatio(this, widthRatio = 0.8f)
        }
        // For content "abc" this shows "#abc#".
        findViewById<TextView>(R.id.tvTag)?.text = "#${forumTagData.content}#"
        findViewById<TextView>(R.id.tvDesc)?.text = forumTagData.desc
    }
}
