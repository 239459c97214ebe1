package com.zenmeza.beautytouch.imagespickers

import android.content.Context
import android.provider.MediaStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.joda.time.LocalDate
import unnamed.ImageItem
import java.io.File

/**
 * Loads the device's images from MediaStore off the main thread, newest first, and hands them to
 * the callback on the main thread: all images, and the same images grouped by folder name.
 */
class ImagePicker(private val callback: (allImages: List<ImageItem>, folders: Map<String, List<ImageItem>>) -> Unit) {

    private var loading: Disposable? = null

    fun startLoading(context: Context) {
        // Any load still running is disposed first, so the callback gets only the result of the
        // latest call.
        stopLoading(context)
        loading = Observable.fromCallable { queryImages(context.applicationContext) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ images ->
                    callback(images.map { it.second }, images.groupBy({ it.first }, { it.second }))
                }, { _ -> callback(emptyList(), emptyMap()) })
    }

    fun stopLoading(context: Context) {
        // Disposing stops delivery, so the callback is not called for a load that was stopped;
        // nothing happens when no load is running.
        loading?.dispose()
        loading = null
    }

    /** Pairs of (folder name, image); files that no longer exist are left out. */
    private fun queryImages(context: Context): List<Pair<String, ImageItem>> {
        // The reads below go by position in this array: 0 id, 1 path, 2 date taken, 3 date added,
        // 4 folder name.
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        // No cursor from the resolver means no images, not an error.
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC") ?: return emptyList()
        val result = ArrayList<Pair<String, ImageItem>>()
        cursor.use {
            while (it.moveToNext()) {
                val path = it.getString(1) ?: continue
                if (!File(path).exists()) continue
                val taken = it.getLong(2)
                // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds. An image with no taken
                // date and an added value of 1500000000 gets 1500000000000 ms.
                val millis = if (taken > 0) taken else it.getLong(3) * 1000
                // Images with no folder name are grouped together under one blank folder key.
                result += Pair(it.getString(4) ?: "", ImageItem(path, it.getLong(0), LocalDate(millis)))
            }
        }
        return result
    }
}
