package com.zenmeza.beautytouch.data.helper

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Builds the multipart parts of image uploads.
 */
object FileUploadHelper {

    @JvmStatic
    fun createImagePart(name: String, path: String): MultipartBody.Part {
        val file = File(path)
        // OkHttp reads the file when the body is written, so a missing file fails at upload.
        return MultipartBody.Part.createFormData(name, file.name,
                RequestBody.create(MediaType.parse("image/*"), file))
    }
}
