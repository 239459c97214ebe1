/*
 * A round button that shows either the signed-in user's avatar or an anonymous view, toggled
 * through setAnonymous. The constructor inflates the layout, injects the user helper, loads the
 * avatar when one exists and starts in the real-name state. After that, the anonymous flag alone
 * decides which of the two child views is visible.
 */
package com.zenmeza.beautytouch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.framework.AppContext
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_anonymous_switch_btn_layout.view.*

/**
 * 实名头像与匿名之间切换的按钮
 */
class AnonymousSwitchButton : FrameLayout {

    @Inject
    lateinit var mUserHelper: UserHelper

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_anonymous_switch_btn_layout, this)
        setBackgroundResource(R.drawable.shape_oval_solid_anonymous)
        // Injection has to come before mUserHelper is read below, because reading a lateinit field
        // before it is set throws.
        AppContext.appComponent.inject(this)
        mUserHelper.getUser()?.let { user ->
            user.avatar?.let { avatar ->
                ivHeaderAvatar.loadImageInDp(avatar, 30)
            }
        }
        // Starts in the real-name state, which matches anonymous being false.
        llRealName.visibility = VISIBLE
        relAnonymous.visibility = GONE
    }

    private var anonymous = false

    fun isAnonymous(): Boolean {
        return anonymous
    }

    fun setAnonymous(value: Boolean) {
        // Returns early when the state is unchanged, so no visibility update happens.
        if (anonymous == value) return
        anonymous = value
        this.llRealName.visibility = if (anonymous) View.GONE else View.VISIBLE
        this.relAnonymous.visibility = if (anonymous) View.VISIBLE else View.GONE
    }
}
