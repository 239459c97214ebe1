/*
 * A selectable tile for one forum post kind. It inflates its own layout at construction and fills
 * the logo and name whenever kind is assigned. Its selected state is shown through the checkmark
 * image's selected flag.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.utils.loadImageInDp

class ForumKindCell(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var kind: CellPostKind? = null
        set(value) {
            field = value
            // Assigning null leaves the previously shown logo and name in place.
            if (null != value) {
                val ivKind: SimpleDraweeView = findViewById(R.id.ivKind)
                ivKind.loadImageInDp(value.logo, 42)
                findViewById<TextView>(R.id.tvTitle).text = value.name
            }
        }

    private var selected = false
    fun setSelect(value: Boolean) {
        selected = value
        findViewById<ImageView>(R.id.ivSel).isSelected = value
    }

    /**
     * Runs before any kind can be assigned, so the setter's view lookups find the inflated
     * children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_select_forum_kind_cell_layout, this)
    }
}
