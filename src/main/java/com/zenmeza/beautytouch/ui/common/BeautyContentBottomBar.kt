/*
 * A frame layout that inflates a bottom action bar with comment, favourite, share and
 * comment-input views, and lets the host toggle their visibility, show a comment count and attach
 * click handlers. setShowComment and setCommentCount both set the count text's visibility, so the
 * later call decides it: setShowComment(true) followed by setCommentCount(0) leaves the count
 * hidden.
 */
package com.zenmeza.beautytouch.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import kotlinx.android.synthetic.main.layout_beauty_content_bottom_bar.view.*

class BeautyContentBottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_beauty_content_bottom_bar, this)
    }

    // Updated by setFavourite alongside the icon's selected state.
    private var favourite: Boolean = false

    fun setFavourite(isFavourite: Boolean) {
        favourite = isFavourite
        // The favourite status is shown through the icon's selected state.
        ivFavourite.isSelected = isFavourite
    }

    fun setShowComment(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        tvCommentCount.visibility = visibility
        ivComment.visibility = visibility
    }

    fun setCommentCount(count: Int) {
        // Zero or a negative count hides only the count text. The comment icon keeps whatever
        // visibility setShowComment gave it.
        if (count > 0) {
            tvCommentCount.visibility = View.VISIBLE
            tvCommentCount.text = count.toString()
        } else {
            tvCommentCount.visibility = View.GONE
        }
    }

    fun setShowFavourite(show: Boolean) {
        ivFavourite.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowShare(show: Boolean) {
        ivShare.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Each setter hands the lambda to setOnThrottledClickListener on one child view.
    fun setOnCommentClickListener(l: (View) -> Unit) {
        ivComment.setOnThrottledClickListener(l)
    }

    fun setOnShareClickListener(l: (View) -> Unit) {
        ivShare.setOnThrottledClickListener(l)
    }

    fun setInputCommentClickListener(l: (View) -> Unit) {
        tvInputComment.setOnThrottledClickListener(l)
    }

    fun setOnFavouriteClickListener(l: (View) -> Unit) {
        ivFavourite.setOnThrottledClickListener(l)
    }

    fun setCommentHint(hint: String) {
        tvInputComment.hint = hint
    }
}
