package com.zenmeza.beautytouch.ui.common

/**
 * Only a lowercase ".gif" suffix matches, so "a.GIF" is returned unchanged.
 */
fun String.gifFallbackUrl(fallback: String?): String {
    return resolveGifFallback(this, fallback)
}

// GIF URLs are replaced by the fallback when one is given.
private fun resolveGifFallback(url: String, fallback: String?): String {
    return if (url.endsWith(".gif") && fallback != null) fallback else url
}
