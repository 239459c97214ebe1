/*
 * Renders a forum post's text and up to nine images into the nine fixed drawee slots of
 * item_forum_detail_layout. setPost first hides every slot and then shows a chosen subset: four
 * photos use a two-by-two pattern, and any other count uses the first N slots. It then sets the
 * row weight sums and the first image's aspect ratio. For each image it works out which grid
 * corners to round, using rowEnds, colEnds and cornersFor. It loads the image URL and wires a tap
 * that opens ImagePreviewFragment at that photo's index.
 */
package com.zenmeza.beautytouch.ui.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.imagespickers.preview.ImagePreviewFragment
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.forum.bindTopicText
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import com.zenmeza.beautytouch.utils.setGoneIfAll
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.isNotTargetChannel

class ForumDetailLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.item_forum_detail_layout, this)
    }

    fun setPost(item: ForumPost) {
        bindTopicText(item, findViewById<TextView>(R.id.tvForumDetailContent), false)

        val imageViews = arrayOf<SimpleDraweeView>(
            findViewById(R.id.ivPostContent1),
            findViewById(R.id.ivPostContent2),
            findViewById(R.id.ivPostContent3),
            findViewById(R.id.ivPostContent4),
            findViewById(R.id.ivPostContent5),
            findViewById(R.id.ivPostContent6),
            findViewById(R.id.ivPostContent7),
            findViewById(R.id.ivPostContent8),
            findViewById(R.id.ivPostContent9),
        )

        // 隐藏所有图片
        imageViews.setGoneIfAll { true }

        //如果是4张图片特殊处理
        var images = if (item.photos.size == 4) {
            // With four photos, slots 1, 2, 4 and 5 are used, so the images form two pairs across
            // layoutImageRow1 and layoutImageRow2.
            arrayOf<SimpleDraweeView>(
                findViewById(R.id.ivPostContent1),
                findViewById(R.id.ivPostContent2),
                findViewById(R.id.ivPostContent4),
                findViewById(R.id.ivPostContent5),
            )
        } else {
            imageViews.sliceArray(0 until item.photos.size)
        }

        //显示必要的图片
        images.setGoneIfAll { false }

        if (item.photos.size == 4) {
            //特殊布局
            findViewById<LinearLayout>(R.id.layoutImageRow1).weightSum = 2f
            findViewById<LinearLayout>(R.id.layoutImageRow2).weightSum = 2f
        } else {
            // LinearLayout treats a weightSum that is not above zero as "use the children's total
            // weight", and -0f is not greater than 0f.
            findViewById<LinearLayout>(R.id.layoutImageRow1).weightSum = -0f
            // A fixed sum of 3 lets the visible children share the width by their weights out of
            // three. Slots that are gone leave empty space instead of letting the others stretch.
            findViewById<LinearLayout>(R.id.layoutImageRow2).weightSum = 3f
        }

        if (item.photos.size == 1) {
            // A lone image is shown wide at 1.78:1, while grids use square tiles.
            findViewById<SimpleDraweeView>(R.id.ivPostContent1).setAspectRatio(1.78f)
        } else {
            findViewById<SimpleDraweeView>(R.id.ivPostContent1).setAspectRatio(1.0f)
        }

        // 显示图片
        val imageCount = minOf(images.size, item.photos.size)
        val urlList =
            item.photos.mapNotNull { it.url }
        val dp6 = context.dpToPx(6F)
        for (i in 0 until imageCount) {
            val isFirst = i == 0
            val isLast = i == imageCount - 1
            // colEnds[n-1]-1 is the index of the last image in the first row. For 4 photos that is
            // index 1, and for 5 to 9 photos it is index 2.
            val isRight = i == colEnds[imageCount - 1] - 1
            // rowEnds[n-1]-1 is the index of the first image in the last row. For 5 photos that is
            // index 3, for 9 it is index 6, and for 1 to 3 photos it is index 0.
            val isBottom = i == rowEnds[imageCount - 1] - 1
            // This channel check is passed as cornersFor's rtl argument.
            val roundCorners = context.isNotTargetChannel()
            val corners = cornersFor(isFirst, isRight, isBottom, isLast, roundCorners)
            // More than two images load thumbnails. One or two load the full url, or a GIF
            // thumbnail where gifFallbackImageUrl chooses one.
            val imageUrl = if (imageCount > 2) {
                item.photos[i].thumbUrl
            } else {
                item.photos[i].url?.let { url ->
                    gifFallbackImageUrl(url, item.photos[i].thumbUrl)
                }
            }
            // When no URL is found, the slot stays visible without an image or rounding, but its
            // tap handler is still set.
            if (imageUrl != null) {
                images[i].applyCornerRadii(corners, dp6)
                images[i].loadImageByWidthRatio(imageUrl, 0.8f)
                images[i].hierarchy.setPlaceholderImage(null as Drawable?)
            }
            images[i].setOnThrottledClickListener {
                // Like urlList, this keeps only photos that have a url, using an empty string
                // where the thumbnail is missing. The two lists therefore stay the same length.
                val thumbUrlList =  item.photos.mapNotNull { info->
                    info.url?.let { _ ->
                        info.thumbUrl.orEmpty()
                    }
                }
                // Opens the preview at this image's position i.
                UiUtils.startFragment(
                    context, ImagePreviewFragment.newInstance(
                        ArrayList(urlList),
                        i,
                        "look_type",
                        ArrayList(thumbUrlList)
                    )
                )
            }

        }
    }

    companion object {
        // 定位辅助函数
        private val rowEnds = arrayOf(1, 1, 1, 3, 4, 4, 7, 7, 7)
        /**
         * Indexed by photo count minus one. Each value is one past the index of the last image in
         * the first row.
         */
        private val colEnds = arrayOf(1, 2, 3, 2, 3, 3, 3, 3, 3)
        /**
         * Collects the corners to round for one image. With rtl true, the first image gets
         * TOP_LEFT, the first-row end gets TOP_RIGHT, the last-row start gets BOTTOM_LEFT and the
         * last image gets BOTTOM_RIGHT. With rtl false, each of these is mirrored. For example, 5
         * photos with rtl true give index 0 TOP_LEFT, 2 TOP_RIGHT, 3 BOTTOM_LEFT and 4
         * BOTTOM_RIGHT. A single photo matches all four flags and gets every corner.
         */
        fun cornersFor(
            isFirst: Boolean,
            isRightEdge: Boolean,
            isBottomEdge: Boolean,
            isLast: Boolean,
            rtl: Boolean
        ): ArrayList<CornerType> {
            val corners = ArrayList<CornerType>()

            if (isFirst) {
                if (rtl) {
                    corners.add(CornerType.TOP_LEFT)
                } else {
                    corners.add(CornerType.TOP_RIGHT)
                }
            }
            if (isRightEdge) {
                if (rtl) {
                    corners.add(CornerType.TOP_RIGHT)
                } else {
                    corners.add(CornerType.TOP_LEFT)
                }

            }
            if (isBottomEdge) {
                if (rtl) {
                    corners.add(CornerType.BOTTOM_LEFT)
                } else {
                    corners.add(CornerType.BOTTOM_RIGHT)
                }

            }

            if (isLast) {
                if (rtl) {
                    corners.add(CornerType.BOTTOM_RIGHT)
                } else {
                    corners.add(CornerType.BOTTOM_LEFT)
                }
            }

            return corners
        }

    }

    enum class CornerType(private val enabled: Boolean) {
        TOP_LEFT(true), TOP_RIGHT(true), BOTTOM_LEFT(true), BOTTOM_RIGHT(true)
    }

    /**
     * Returns early on a null view. Corners not in the list keep a radius of 0.
     */
    private fun SimpleDraweeView?.applyCornerRadii(
        corners: ArrayList<CornerType>,
        radiusPx: Float
    ) {
        this ?: return

        val hierarchy = this.hierarchy

        // 默认不设置，采用0f
        var topLeft = 0f
        var topRight = 0f
        var bottomRight = 0f
        var bottomLeft = 0f

        corners.forEach { corner ->
            when (corner) {
                CornerType.TOP_LEFT -> topLeft = radiusPx
                CornerType.TOP_RIGHT -> topRight = radiusPx
                CornerType.BOTTOM_RIGHT -> bottomRight = radiusPx
                CornerType.BOTTOM_LEFT -> bottomLeft = radiusPx
            }
        }

        // Fresco takes the radii in the order top-left, top-right, bottom-right, bottom-left.
        val params = RoundingParams.fromCornersRadii(
            topLeft, topRight, bottomRight, bottomLeft
        ).apply {
            // OVERLAY_COLOR paints the corners white instead of clipping them, so the rounding
            // only blends in over a white background.
            roundingMethod = RoundingParams.RoundingMethod.OVERLAY_COLOR
            overlayColor = Color.WHITE
        }

        hierarchy.setRoundingParams(params)
    }

}
