/*
 * Decodes Base64 text into a UTF-8 string. decode and normalize both forward to the same
 * extension, and the result is whatever runSafelyForResult returns around the decoding.
 */
package com.zenmeza.framework.utils

import android.util.Base64
import com.zenmeza.beautytouch.utils.runSafelyForResult
import java.nio.charset.Charset

fun String.decodeBase64(): String? {
    return runSafelyForResult {
        val urlPathBytes = Base64.decode(this, Base64.DEFAULT)
        val charset = Charset.forName("UTF-8")
        String(urlPathBytes, charset)
    }
}

object UrlHelper {
    /** Deep-link url parameters come Base64-encoded. */
    @JvmStatic
    fun decode(url: String): String? = url.decodeBase64()

    @JvmStatic
    fun normalize(url: String): String? = url.decodeBase64()
}
