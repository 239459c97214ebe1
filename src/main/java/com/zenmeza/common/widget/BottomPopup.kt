/*
 * Shows a bottom-anchored PopupWindow over a dimmed activity, with the content view supplied by a
 * subclass through createContentView. The constructor builds the content view, the full-screen dim
 * layer and the popup, and installs a dismiss listener. show() adds the dim layer to the decor
 * view and then opens the popup. Dismissing the popup fades the dim layer out over 200 ms and then
 * removes it. isHidden is true from show() until that fade ends, and show() does nothing while it
 * is true.
 */
package com.zenmeza.common.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.getWindowToken
import com.zenmeza.framework.utils.ClipboardUtils

abstract class BottomPopup(val activity: Activity, params: Bundle) {

	private var dismissCallback: (() -> Unit)? = null
	private var dimLayout: FrameLayout? = null
	private var popupWindow: PopupWindow? = null
	private var isHidden: Boolean = false

	/**
	 * Called during construction, before a subclass's own property initializers have run, so the
	 * view should be built from params and activity only.
	 */
	protected abstract fun createContentView(params: Bundle): View

	init {

		val view = createContentView(params)

		// Only on API 21 exactly, the content is padded at the bottom by the navigation bar height
		// when the activity has a navigation bar.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
			if (ClipboardUtils.hasNavigationBar(activity)) {
				view.setPadding(0, 0, 0, ClipboardUtils
						.getNavigationBarHeight(activity))
			}
		}
		// Full-screen layer whose foreground uses the black_alpha_20 colour; it is added to the
		// decor view behind the popup while the popup is shown.
		dimLayout = FrameLayout(activity)
		dimLayout?.foreground = ColorDrawable(
				activity.resources.getColor(R.color.black_alpha_20))
		dimLayout?.layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)

		// Full width, content height and focusable, so the popup takes key input while open.
		popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

		popupWindow?.setAnimationStyle(R.style.anim_menu_bottom_bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			popupWindow?.setAttachedInDecor(true)
		}
		// Gives the window a background drawable with no bitmap, so it is non-null but draws
		// nothing.
		popupWindow?.setBackgroundDrawable(BitmapDrawable(activity.resources, null as Bitmap?))
		// Order on dismiss: run the caller's callback, fade the dim layer out, then remove it and
		// clear isHidden once the animation ends.
		popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
			override fun onDismiss() {
				dismissCallback?.invoke()
				val anim = AlphaAnimation(1.0f, 0.0f)
				anim.duration = 200
				anim.setAnimationListener(object : Animation.AnimationListener {
					override fun onAnimationStart(animation: Animation) {}

					override fun onAnimationEnd(animation: Animation) {
						val decorView = activity.window
								.decorView as ViewGroup
						decorView.removeView(getDimLayout())
						// isHidden is cleared only here, after the fade, so a show() call made
						// during the 200 ms fade-out is ignored.
						setHidden(false)
					}

					override fun onAnimationRepeat(animation: Animation) {}
				})
				getDimLayout()?.startAnimation(anim)
			}

		})
	}

	fun getDimLayout(): FrameLayout? {
		return dimLayout
	}

	fun setHidden(hidden: Boolean) {
		isHidden = hidden
	}

	fun show() {
		// Needs a window token and no popup already shown or still fading out; otherwise the call
		// does nothing.
		if (activity.getWindowToken() != null && !isHidden) {
			val imm = activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(activity.window
					.decorView.windowToken, 0)
			isHidden = true
			val anim = AlphaAnimation(0.0f, 1.0f)
			anim.duration = 200
			dimLayout?.animation = anim
			val decorView = activity.window
					.decorView as ViewGroup
			// Removing first keeps the layer from being added twice and places it above the
			// decor's other children.
			decorView.removeView(dimLayout)
			decorView.addView(dimLayout)
			popupWindow?.showAtLocation(activity.window.decorView,
					Gravity.BOTTOM, 0, 0)
		}
	}

	fun dismiss() {
		// Inside run, dismiss() resolves to PopupWindow.dismiss, which fires the listener above;
		// calling this while nothing is showing does nothing.
		popupWindow?.run {
			if (!isShowing) {
				return
			}
			dismiss()
		}
	}

}
