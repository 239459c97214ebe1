package com.zenmeza.beautytouch.imagespickers

import android.app.Activity
import android.os.Bundle
import com.zenmeza.framework.base.BaseFragment2

/**
 * Opens the image picker for a fragment and hands the picked paths to the request's callback
 * once the host passes its fragment result on to handleResult.
 */
class ImagePickerHelper {

    companion object {
        /** The host also opens the image preview under this code; its edited list comes back here too. */
        const val REQUEST_CODE = 100
    }

    class Request {
        internal var limit = 1
        internal var multiple = false
        internal var selected: List<String> = emptyList()
        internal var onPicked: ((List<String>) -> Unit)? = null

        fun setMaxCount(count: Int) {
            limit = count
        }

        fun setMultiSelect(multiSelect: Boolean) {
            multiple = multiSelect
        }

        fun setSelectedImages(images: List<String?>) {
            selected = images.filterNotNull()
        }

        fun setCallback(callback: (images: List<String>) -> Unit) {
            onPicked = callback
        }
    }

    /**
     * Only the latest request is kept, so a second pickImages call replaces the callback of the
     * first.
     */
    private var request: Request? = null

    fun pickImages(fragment: BaseFragment2, init: Request.() -> Unit) {
        val request = Request().apply(init)
        this.request = request
        // Without multi-select the picker allows one image, whatever setMaxCount was given.
        val maxCount = if (request.multiple) request.limit else 1
        fragment.startForResult(ImageSelectionFragment.newInstance(false, maxCount, request.selected), REQUEST_CODE)
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        // Either result key is accepted, "images" first. If neither key is present, or the result
        // is not OK, the callback is not called.
        val images = data?.getStringArrayList("images") ?: data?.getStringArrayList("select_result") ?: return
        request?.onPicked?.invoke(images)
    }
}
