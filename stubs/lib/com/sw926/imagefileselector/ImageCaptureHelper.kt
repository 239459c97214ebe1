// Stand-in for sw926's ImageFileSelector library (not served): takes a photo with the camera app
// (ACTION_IMAGE_CAPTURE) into a file of the app's cache, shared through the app's FileProvider
// (authority "<package>.fileprovider"), and hands the file's path to the callback.
package com.sw926.imagefileselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import java.io.File

class ImageCaptureHelper {

    private var callback: ImageFileSelector.Callback? = null
    private var outputFile: String? = null
    private var requestCode = -1

    fun setCallback(callback: ImageFileSelector.Callback) {
        this.callback = callback
    }

    fun captureImage(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(captureIntent(activity, requestCode), requestCode)
    }

    fun captureImage(fragment: Fragment, requestCode: Int) {
        val context = fragment.context
        if (context == null) {
            callback?.onError(ErrorResult.error)
            return
        }
        fragment.startActivityForResult(captureIntent(context, requestCode), requestCode)
    }

    fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode) return
        this.requestCode = -1
        val file = outputFile
        outputFile = null
        when {
            resultCode != Activity.RESULT_OK -> callback?.onError(ErrorResult.canceled)
            file == null || !File(file).exists() || File(file).length() == 0L -> callback?.onError(ErrorResult.error)
            else -> callback?.onSuccess(file)
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putString("image_capture_file", outputFile)
        outState.putInt("image_capture_request", requestCode)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        outputFile = savedInstanceState.getString("image_capture_file")
        requestCode = savedInstanceState.getInt("image_capture_request", -1)
    }

    /** This stand-in asks for no permission (the photo goes to the app's own cache), so no result concerns it. */
    fun onRequestPermissionsResult(context: Context, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    private fun captureIntent(context: Context, requestCode: Int): Intent {
        val dir = File(context.cacheDir, "captured").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        outputFile = file.absolutePath
        this.requestCode = requestCode
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
