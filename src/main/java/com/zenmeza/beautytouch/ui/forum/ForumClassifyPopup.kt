/*
 * Slides a classify container in and out over a background view, and an arrow icon shows the
 * current state. show and hide both check expanded first, so a repeated call does nothing. show
 * makes both views visible before the enter animation starts. hide hides the background at once,
 * but the container only when its exit animation ends.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.zenmeza.beautytouch.R

class ForumClassifyPopup constructor(
    private var context: Context,
    private var container: ViewGroup,
    private var ivOpenClassify: ImageView,
    private var bgForum: View
) {

    /**
     * Only show and hide change this, so it also tracks which arrow icon is displayed.
     */
    var expanded = false
        private set

    fun show() {
        if (expanded) return
        expanded = true

        container.visibility = View.VISIBLE
        bgForum.visibility = View.VISIBLE

        // Any animation still set on the container is cleared before the new one is attached.
        container.clearAnimation()
        val animation = AnimationUtils.loadAnimation(context, R.anim.popup_top_in)
        container.animation = animation
        animation.start()

        updateArrow(true)
    }

    fun hide() {
        if (!expanded) return
        expanded = false

        bgForum.visibility = View.GONE

        container.clearAnimation()
        val animation = AnimationUtils.loadAnimation(context, R.anim.popup_top_out)
        container.animation = animation
        animation.start()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                // Do nothing.
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The container stays visible during the exit animation so the slide-out can be
                // seen.
                container.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
                // Do nothing.
            }
        })

        updateArrow(false)
    }

    private fun updateArrow(up: Boolean) {
        // The arrow points up while the popup is expanded and down while it is collapsed.
        ivOpenClassify.setImageResource(if (up) R.drawable.vc_arrow_up else R.drawable.vc_arrow_down)
    }
}
