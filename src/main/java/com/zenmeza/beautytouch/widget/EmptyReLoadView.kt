/*
 * A placeholder for empty lists and failed loads, with an icon, a title and an optional reload
 * button. The emptyType property selects one of seven preset looks through updateViewForType. It
 * is read from XML in the constructor and can be changed later. The other setters override the
 * icon, title or reload button of the preset being shown, and those overrides last until a
 * different type is set.
 */
package com.zenmeza.beautytouch.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import kotlinx.android.synthetic.main.view_empty_reload_layout.view.*

/**
 * 空数据界面和重试界面
 */
class EmptyReLoadView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_empty_reload_layout, this)
        // Falls back to 3 when the XML attribute is absent, because Kotlin runs the property
        // initializer before this constructor body and emptyType already holds 3 here.
        emptyType = context.obtainStyledAttributes(attrs, R.styleable.EmptyReLoadView).run {
            getInt(0, emptyType)
                    .also { recycle() }
        }
        // This call is needed because the setter returns early when the value is unchanged. With
        // no attribute, emptyType stays 3 and the setter would never draw the no-data preset.
        updateViewForType(emptyType)
    }

    /**
     * 空界面的类型设置属性
     * 1 没网络时，2 空集合收藏时，3 空数据时，4 空消息时，
     * 5 服务器错误时，6 没有关注时，7 没有粉丝时
     */
    var emptyType: Int = 3
        set(value) {
            // Setting the current type again does nothing, so a custom icon or title survives. For
            // example, after emptyType = 4 and setEmptyTitle("x"), assigning 4 keeps "x", while
            // assigning 2 replaces it.
            if (field == value) return
            field = value
            updateViewForType(value)
        }

    fun setEmptyIcon(@DrawableRes iconRes: Int) {
        ivEmptyIcon.setImageResource(iconRes)
    }

    fun setEmptyTitle(title: String) {
        tvEmptyTitle.text = title
    }

    // Shows the reload button with the given text and background, even for types whose preset
    // hides it.
    fun showReloadButton(reload: String, @DrawableRes backgroundRes: Int) {
        tvEmptyReload.visibility = View.VISIBLE
        tvEmptyReload.setBackgroundResource(backgroundRes)
        tvEmptyReload.text = reload
    }

    fun setEmptyReloadTextColor(@ColorRes color: Int) {
        tvEmptyReload.setTextColor(ContextCompat.getColor(context, color))
    }

    private fun updateViewForType(type: Int) {
        // Only types 1 and 5 show the retry button, and the other types from 1 to 7 hide it. A
        // value outside 1 to 7 matches no branch and leaves the views as they were.
        when (type) {
            1 -> {
                ivEmptyIcon.setImageResource(R.drawable.ic_no_net)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.no_net_click_load)
                tvEmptyReload.text = ResourceHelper.getString(R.string.click_retry)
                tvEmptyReload.setBackgroundResource(R.drawable.shape_empty_view_reload)
                tvEmptyReload.visibility = View.VISIBLE
            }
            2 -> {
                ivEmptyIcon.setImageResource(R.drawable.ic_no_collect)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.no_collect)
                tvEmptyReload.visibility = View.GONE
            }
            3 -> {
                ivEmptyIcon.setImageResource(R.drawable.ic_no_data)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.no_data)
                tvEmptyReload.visibility = View.GONE
            }
            4 -> {
                ivEmptyIcon.setImageResource(R.drawable.ic_no_msg)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.no_msg)
                tvEmptyReload.visibility = View.GONE
            }
            5 -> {
                ivEmptyIcon.setImageResource(R.drawable.ic_net_server_error)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.net_server_error)
                tvEmptyReload.apply {
                    text = ResourceHelper.getString(R.string.click_retry)
                    setBackgroundResource(R.drawable.shape_empty_view_reload)
                    visibility = View.VISIBLE
                }
            }
            6 -> {
                ivEmptyIcon.setImageResource(R.drawable.bg_follow_to_login)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.no_idols_for_me)
                tvEmptyReload.visibility = View.GONE
            }
            7 -> {
                ivEmptyIcon.setImageResource(R.drawable.bg_follow_to_login)
                tvEmptyTitle.text = ResourceHelper.getString(R.string.no_fans_for_me)
                tvEmptyReload.visibility = View.GONE
            }
        }
    }
}
