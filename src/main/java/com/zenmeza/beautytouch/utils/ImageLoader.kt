/*
 * Loads remote images into Fresco SimpleDraweeView instances at a requested pixel size. The size
 * helpers turn a fifth of the screen width, a fraction of the display width or a dp value into
 * square pixel dimensions, and loadImageWithSize passes explicit ones. All of them go through
 * loadImageFromUrl, which parses the string inside runSafelyForResult and drops the load if
 * parsing throws. loadImageFromUri then builds a request with ResizeOptions and installs a new
 * controller on the view.
 */
package com.zenmeza.beautytouch.utils

import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder

fun SimpleDraweeView.loadThumbnail(path: String, useDecodeOptions: Boolean = true) {
    loadImageFromUrl(
            path,
            ScreenSizes.oneFifthScreenWidth,
            ScreenSizes.oneFifthScreenWidth,
            useDecodeOptions
    )
}

fun SimpleDraweeView.loadImageByWidthRatio(url: String, widthRatio: Float, useDecodeOptions: Boolean = true) {
    // Width comes from the view's current display metrics. For example, 1080 px × 0.5 = 540,
    // loaded as 540×540.
    val width = (this.context.resources.displayMetrics.widthPixels * widthRatio).toInt()
    loadImageFromUrl(url, width, width, useDecodeOptions)
}

fun SimpleDraweeView.loadImageInDp(url: String?, dp: Int, useDecodeOptions: Boolean = true) {
    // A null URL leaves the view's current image untouched.
    if (url != null) {
        val px = this.context.dpToPx(dp.toFloat()).toInt()

        loadImageFromUrl(url, px, px, useDecodeOptions)
    }
}

fun SimpleDraweeView.loadImageWithSize(url: String, width: Int, height: Int) {
    loadImageFromUrl(url, width, height, true)
}

fun SimpleDraweeView.loadImageFromUrl(url: String,
                                      width: Int,
                                      height: Int,
                                      useDecodeOptions: Boolean) {
    val result = runSafelyForResult { Uri.parse(url) }

    if (result != null) {
        loadImageFromUri(result, width, height, useDecodeOptions)
    }
}

fun SimpleDraweeView.loadImageFromUri(uri: Uri,
                                      width: Int,
                                      height: Int,
                                      useDecodeOptions: Boolean) {
    val decodeOptions = ImageDecodeOptionsBuilder().apply {
        if (useDecodeOptions) {
            setDecodeAllFrames(true)
            setDecodePreviewFrame(true)
        }
    }

    val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setResizeOptions(ResizeOptions(width, height))
            .build()

    // The old controller is handed to the builder so Fresco can reuse it, and the built controller
    // then replaces the view's controller.
    val builder = Fresco.newDraweeControllerBuilder()
    (builder.setImageRequest(request) as PipelineDraweeControllerBuilder).setOldController(controller)
    controller = builder.build()
}
