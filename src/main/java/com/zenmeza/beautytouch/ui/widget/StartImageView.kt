/*
 * A Fresco drawee view that loads an image at a square target size and skips reloading when the
 * same URI is already shown. The URI is stored in a view tag only when the controller listener
 * reports the final image. loadImage clears that tag before it swaps controllers, so a load that
 * is still running or has failed leaves no tag, and the next call with that URI starts the load
 * again.
 */
package com.zenmeza.beautytouch.ui.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zenmeza.beautytouch.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.imagepipeline.image.ImageInfo

class StartImageView : SimpleDraweeView {

    constructor(context: Context, hierarchy: GenericDraweeHierarchy) : super(context, hierarchy) {}

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    fun loadImage(uri: Uri, size: Int) {
        val uriPathTag = uri.toString()
        // 已显示同一图片时不再重复加载
        if (!hasUriTag(uriPathTag)) {
            // The decode options request both the preview frame and all frames of the image.
            val options = ImageDecodeOptionsBuilder().setDecodePreviewFrame(true).setDecodeAllFrames(true).build()
            // ResizeOptions(size, size) asks the pipeline to downsample toward a square target;
            // for example, 200 gives 200 by 200 pixels.
            val request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(ResizeOptions(size, size))
                    .setImageDecodeOptions(options)
                    .build()
            val draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(controller)
                    .setControllerListener(UriTagListener(uriPathTag))
                    .build() as PipelineDraweeController
            // The tag is cleared so the previous image's URI cannot match while the new image
            // loads.
            setTag(R.id.image_uri_tag, null)
            setController(draweeController)
        }
    }

    private fun hasUriTag(uriPath: String): Boolean {
        val tag = getTag(R.id.image_uri_tag)
        // A match needs a non-empty String tag equal to the whole URI string.
        return tag is String && !TextUtils.isEmpty(tag) && tag == uriPath
    }

    inner class UriTagListener(private val url: String) : BaseControllerListener<ImageInfo>() {

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            // url is the URI string captured when the request was built, so the tag names the
            // image that actually finished.
            setTag(R.id.image_uri_tag, url)
        }
    }
}
