/*
 * Logs, through LogUtils, the source URI and bitmap size of image loads whose producer reports
 * requestedImageSize as "unknown". Fresco calls onRequestStart, which records the URI, and then
 * reports producer completions with an extra map that this listener asks for. Every other callback
 * does nothing.
 */
package com.zenmeza.common

import android.net.Uri

import com.facebook.imagepipeline.request.ImageRequest
import com.zenmeza.framework.utils.LogUtils

import com.facebook.imagepipeline.listener.RequestListener

class ImageSizeListener : RequestListener {

    /**
     * A single field serves all requests, so it holds whichever request started most recently.
     */
    private var uri: Uri? = null

    override fun onRequestCancellation(requestId: String?) {

    }

    override fun requiresExtraMap(requestId: String?): Boolean {
        // Returning true makes Fresco fill the extra map. With false, the map would be absent and
        // nothing would be logged.
        return true
    }

    override fun onProducerFinishWithCancellation(requestId: String?, name: String?, map: Map<String, String>?) {
    }

    override fun onProducerStart(requestId: String?, name: String?) {
    }

    override fun onProducerEvent(requestId: String?, name: String?, value: String?) {
    }

    /**
     * Only successful producer finishes that carry a map are checked.
     */
    override fun onProducerFinishWithSuccess(requestId: String?, name: String?, map: Map<String, String>?) {
        if (map != null) {
            if (map["requestedImageSize"] == "unknown") {
                LogUtils.d("TestImageSizeListener", "uri = $uri, bitmapSize=${map["bitmapSize"]}")
            }
        }
    }

    override fun onUltimateProducerReached(requestId: String?, name: String?, isFirst: Boolean) {
    }

    override fun onProducerFinishWithFailure(requestId: String?, name: String?, throwable: Throwable?, map: Map<String, String>?) {
    }

    override fun onRequestStart(request: ImageRequest?, callerContext: Any?, requestId: String?, isFirst: Boolean) {
        // A null request sets uri to null.
        uri = request?.sourceUri
    }

    override fun onRequestSuccess(request: ImageRequest?, requestId: String?, isFirst: Boolean) {
    }

    override fun onRequestFailure(request: ImageRequest?, requestId: String?, throwable: Throwable?, isFirst: Boolean) {
    }

}
