/*
 * Shows one, two, or three or more image URLs in one of three mutually exclusive arrangements of a
 * grid inflated into this FrameLayout. loadImages picks the arrangement from the list size, hides
 * the other two containers, and loads each tile by a width ratio. Small images are used only when
 * their list lines up one-to-one with the full list. With more than three images, only three tiles
 * show and an overlay counts the rest.
 */
package com.zenmeza.beautytouch.ui.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.framework.utils.LogUtils

import kotlinx.android.synthetic.main.layout_grid_images.view.*

class GridImagesLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {}

    init {
        // Inflating with this view as root attaches the grid's children here, which the synthetic
        // view references below rely on.
        inflate(context, R.layout.layout_grid_images, this)
    }

    // Sets no placeholder drawable on the drawee's hierarchy, so nothing shows in the tile before
    // its image arrives.
    private fun clearPlaceholder(imageView: SimpleDraweeView, url: String) {
        imageView.hierarchy.setPlaceholderImage(null as Drawable?)
    }

    fun loadImages(images: List<String>, smallImages: List<String>?) {
        // A size mismatch drops all small images: for example, 3 images with 2 small ones gives
        // null, so the index lookups below never pair a small image with the wrong full image.
        val fallback = if(smallImages?.size != images.size) null else smallImages
        LogUtils.d("GridImagesLayout", "load view image size: $this ${images.size}")
        // An empty list matches no branch, so the views keep whatever the previous call set.
        when(images.size) {
            1 -> {
                ivSingleImage.visibility = View.VISIBLE
                layoutTwoImage.visibility = View.GONE
                layoutThreeImage.visibility = View.GONE
                ivSingleImage.loadImageByWidthRatio(images[0].gifFallbackUrl(fallback?.getOrNull(0)), 0.8f)
                clearPlaceholder(ivSingleImage, images[0])
            }
            2 -> {
                ivSingleImage.visibility = View.GONE
                layoutTwoImage.visibility = View.VISIBLE
                layoutThreeImage.visibility = View.GONE
                ivImageStart.loadImageByWidthRatio(images[0].gifFallbackUrl(fallback?.getOrNull(0)), 0.4f)
                clearPlaceholder(ivImageStart, images[0])
                ivImageEnd.loadImageByWidthRatio(images[1].gifFallbackUrl(fallback?.getOrNull(1)), 0.4f)
                clearPlaceholder(ivImageEnd, images[1])
            }
            in 3..Int.MAX_VALUE -> {
                ivSingleImage.visibility = View.GONE
                layoutTwoImage.visibility = View.GONE
                layoutThreeImage.visibility = View.VISIBLE
                // Only the first tile goes through gifFallbackUrl; the second and third load the
                // small image directly when one is available, else the full URL.
                ivImageOne.loadImageByWidthRatio(images[0].gifFallbackUrl(fallback?.getOrNull(0)), 0.6f)
                clearPlaceholder(ivImageOne, images[0])
                (fallback?.get(1) ?: images[1]).let { ivImageTwo.loadImageByWidthRatio(it, 0.2f) }
                clearPlaceholder(ivImageTwo, images[1])
                (fallback?.get(2) ?: images[2]).let { ivImageThree.loadImageByWidthRatio(it, 0.2f) }
                clearPlaceholder(ivImageThree, images[2])

                // Only three images are shown; the overlay shows how many more there are
                val totalCount = images.size
                // For example, 5 images gives "2"; with exactly 3, the text is "0" but all three
                // overlay views are hidden.
                tvMoreImageCount.text = ResourceHelper.intToString(totalCount - 3)
                tvMoreImageCount.setVisibleIf { totalCount - 3 > 0 }
                tvMoreImage.setVisibleIf { totalCount - 3 > 0 }
                ivImageThreeMask.setVisibleIf { totalCount - 3 > 0 }
            }
        }
    }
}
