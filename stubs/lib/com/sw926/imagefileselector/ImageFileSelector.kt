// Stand-in for sw926's ImageFileSelector library (not served): picks an image from the gallery
// (ACTION_GET_CONTENT) or takes one with the camera, copies it into the app's cache, scaled down to
// the output size when one is set, and hands the copy's path to the callback.
package com.sw926.imagefileselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment

class ImageFileSelector(context: Context) {

    interface Callback {
        fun onSuccess(file: String)
        fun onError(errorResult: ErrorResult)
    }

    private val appContext: Context = context.applicationContext
    private val captureHelper = ImageCaptureHelper()
    private var callback: Callback? = null
    private var selectRequestCode = -1
    private var outWidth = 0
    private var outHeight = 0

    fun setOutPutImageSize(width: Int, height: Int) {
        outWidth = width
        outHeight = height
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
        captureHelper.setCallback(object : Callback {
            override fun onSuccess(file: String) = deliver(ImageFiles.copyScaled(appContext, file, outWidth, outHeight))
            override fun onError(errorResult: ErrorResult) {
                this@ImageFileSelector.callback?.onError(errorResult)
            }
        })
    }

    fun selectImage(activity: Activity, requestCode: Int) {
        selectRequestCode = requestCode
        activity.startActivityForResult(selectIntent(), requestCode)
    }

    fun selectImage(fragment: Fragment, requestCode: Int) {
        selectRequestCode = requestCode
        fragment.startActivityForResult(selectIntent(), requestCode)
    }

    fun takePhoto(activity: Activity, requestCode: Int) = captureHelper.captureImage(activity, requestCode)

    fun takePhoto(fragment: Fragment, requestCode: Int) = captureHelper.captureImage(fragment, requestCode)

    fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != selectRequestCode) {
            captureHelper.onActivityResult(context, requestCode, resultCode, data)
            return
        }
        selectRequestCode = -1
        val uri = data?.data
        when {
            resultCode != Activity.RESULT_OK -> callback?.onError(ErrorResult.canceled)
            uri == null -> callback?.onError(ErrorResult.error)
            else -> deliver(ImageFiles.copyScaled(appContext, uri, outWidth, outHeight))
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("image_file_selector_request", selectRequestCode)
        captureHelper.onSaveInstanceState(outState)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        selectRequestCode = savedInstanceState.getInt("image_file_selector_request", -1)
        captureHelper.onRestoreInstanceState(savedInstanceState)
    }

    fun onRequestPermissionsResult(context: Context, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        captureHelper.onRequestPermissionsResult(context, requestCode, permissions, grantResults)
    }

    private fun deliver(path: String?) {
        if (path == null) callback?.onError(ErrorResult.error) else callback?.onSuccess(path)
    }

    private fun selectIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)

    companion object {
        @JvmStatic
        fun getCompressFormat(path: String): Bitmap.CompressFormat {
            val lower = path.toLowerCase()
            return when {
                lower.endsWith(".png") -> Bitmap.CompressFormat.PNG
                lower.endsWith(".webp") -> Bitmap.CompressFormat.WEBP
                else -> Bitmap.CompressFormat.JPEG
            }
        }
    }
}
