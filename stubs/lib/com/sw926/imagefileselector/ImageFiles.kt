// Stand-in for sw926's ImageFileSelector library (not served): copies a picked image into the
// app's cache, scaled down (never up) to fit the requested size when one is set.
package com.sw926.imagefileselector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal object ImageFiles {

    fun copyScaled(context: Context, path: String, width: Int, height: Int): String? =
            copyScaled(context, Uri.fromFile(File(path)), width, height)

    fun copyScaled(context: Context, uri: Uri, width: Int, height: Int): String? {
        return try {
            val dir = File(context.cacheDir, "selected").apply { mkdirs() }
            val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.contains('.') } ?: "IMG_${System.currentTimeMillis()}.jpg"
            val target = File(dir, "${System.currentTimeMillis()}_$name")
            val bitmap = if (width > 0 && height > 0 && !name.endsWith(".gif", true)) decodeScaled(context, uri, width, height) else null
            if (bitmap == null) {
                open(context, uri)?.use { input -> FileOutputStream(target).use { input.copyTo(it) } } ?: return null
            } else {
                FileOutputStream(target).use { bitmap.compress(ImageFileSelector.getCompressFormat(name), 90, it) }
            }
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /** Null when the image already fits or cannot be decoded: it is then copied as it is. */
    private fun decodeScaled(context: Context, uri: Uri, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open(context, uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        if (bounds.outWidth <= width && bounds.outHeight <= height) return null
        val scale = Math.min(width.toFloat() / bounds.outWidth, height.toFloat() / bounds.outHeight)
        val decoded = open(context, uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        return Bitmap.createScaledBitmap(decoded, Math.max(1, (bounds.outWidth * scale).toInt()),
                Math.max(1, (bounds.outHeight * scale).toInt()), true)
    }

    private fun open(context: Context, uri: Uri): InputStream? {
        val path = uri.path
        return if (uri.scheme == "file" && path != null) File(path).inputStream() else context.contentResolver.openInputStream(uri)
    }
}
