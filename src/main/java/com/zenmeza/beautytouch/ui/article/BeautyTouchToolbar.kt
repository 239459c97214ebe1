/*
 * Custom toolbar that inflates its own layout and exposes the title, confirm text, confirm state,
 * more icon and back icon as properties and callbacks. Title, confirm text and enabled state are
 * read and written directly on the child views. The two visibility flags keep their own backing
 * field and push each change to the view. Clicks are wired once in init to throttled listeners
 * that call whatever callback is set at click time, so callbacks can be assigned or replaced after
 * construction.
 */
package com.zenmeza.beautytouch.ui.article

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf

class BeautyTouchToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var title: CharSequence?
        get() = findViewById<TextView>(R.id.tvToolbarTitle).text
        set(value) {
            findViewById<TextView>(R.id.tvToolbarTitle).text = value
        }

    var tvConfirmText: CharSequence?
        get() = findViewById<TextView>(R.id.tvConfirm).text
        set(value) {
            findViewById<TextView>(R.id.tvConfirm).text = value
        }

    var tvConfirmEnable: Boolean
        get() = findViewById<TextView>(R.id.tvConfirm).isEnabled
        set(value) {
            findViewById<TextView>(R.id.tvConfirm).isEnabled = value
        }

    /**
     * The initial false is stored without running the setter, so the view keeps its layout
     * visibility until the first assignment. The getter returns this field, not the view's actual
     * state.
     */
    var tvConfirmIsVisible: Boolean = false
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvConfirm).setVisibleIf { value }
        }

    var ivToolbarMoreIsVisible: Boolean = false
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivToolbarMore).setVisibleIf { value }
        }

    init {
        // Inflation must come first, because the listeners below and every property look up child
        // ids from this layout.
        View.inflate(context, R.layout.layout_article_toolbar, this)
        findViewById<ImageView>(R.id.ivToolbarBack).setOnThrottledClickListener {
            back?.invoke()
        }
        findViewById<ImageView>(R.id.ivToolbarMore).setOnThrottledClickListener {
            menuClickCallback?.invoke(it)
        }
        findViewById<TextView>(R.id.tvConfirm).setOnThrottledClickListener {
            menuConfirmCallback?.invoke(it)
        }
    }

    /**
     * Each callback defaults to null, and its click then does nothing.
     */
    var back: (() -> Unit)? = null
    var menuConfirmCallback: ((v: View) -> Unit)? = null
    var menuClickCallback: ((v: View) -> Unit)? = null

    fun setBackImageRes(resId: Int) {
        findViewById<ImageView>(R.id.ivToolbarBack).setImageResource(resId)
    }

    fun setMoreOptionImageRes(resId: Int) {
        findViewById<ImageView>(R.id.ivToolbarMore).setImageResource(resId)
    }
}
