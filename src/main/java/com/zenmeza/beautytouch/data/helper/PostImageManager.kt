package com.zenmeza.beautytouch.data.helper

import android.app.Application
import com.zenmeza.framework.utils.LogUtils
import java.io.File
import javax.inject.Inject

/**
 * Keeps a copy of each picked image in app-private storage, so a queued post keeps its images
 * when the gallery file goes away.
 */
class PostImageManager {

    @Inject
    lateinit var application: Application

    private val imageDir: File
        get() = File(application.filesDir, "post_images").apply { mkdirs() }

    /**
     * Returns the path of the private copy of [localPath] (the path itself when it already is
     * one), or null when the image can't be read or copied.
     */
    fun ensureLocalImage(localPath: String): String? {
        return try {
            val source = File(localPath)
            val dir = imageDir
            // A path already in the private folder is returned as is, so a copy is never copied
            // again.
            if (source.parentFile?.canonicalPath == dir.canonicalPath) {
                return if (source.isFile) source.path else null
            }
            if (!source.isFile) {
                return null
            }
            // The millisecond prefix keeps two picks with the same file name apart, e.g.
            // "<millis>_a.jpg".
            val copy = File(dir, "${System.currentTimeMillis()}_${source.name}")
            source.copyTo(copy, overwrite = true)
            copy.path
        } catch (e: Exception) {
            LogUtils.logError(e)
            null
        }
    }
}
