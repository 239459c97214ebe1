/*
 * Implements the answer module's image callback by placing a circular Fresco SimpleDraweeView
 * inside the given container and loading a thumbnail URL into it. The view is created once per
 * container and reused on later loads.
 */
package com.zenmeza.beautytouch.answer

import android.widget.FrameLayout
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.loadThumbnail
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.framework.utils.LogUtils
import unnamed.LayoutCallback

class AnswerImageLoader : LayoutCallback {

    /**
     * A null view is only logged; a null url still builds the view with its placeholder but loads
     * nothing.
     */
    override fun load(view: FrameLayout?, url: String?) {
        LogUtils.log("answer imageView loadCircle url : $url")
        if (view != null) {
            loadImageInto(view, url, true)
        }
    }


    private fun loadImageInto(view: FrameLayout, url: String?, isCircle: Boolean) {
        runSafely {
            // Creates the view only when the first child is missing or is not a SimpleDraweeView,
            // so repeated loads reuse it.
            if (view.childCount <= 0 || view.getChildAt(0) !is SimpleDraweeView) {
                val image = SimpleDraweeView(view.context)
                // -1 is MATCH_PARENT, so the image fills the container in both directions.
                val layoutParams = FrameLayout.LayoutParams(-1, -1)
                view.addView(image, layoutParams)

                val hierarchy: GenericDraweeHierarchy = image.hierarchy
                hierarchy.setPlaceholderImage(R.drawable.drawable_d8)

                if (isCircle) {
                    val roundingParams = RoundingParams.asCircle()
                    hierarchy.roundingParams = roundingParams
                }
            }

            when (val child = view.getChildAt(0)) {
                is SimpleDraweeView -> {
                    url?.let { child.loadThumbnail(it) }
                }
            }
        }
    }
}
