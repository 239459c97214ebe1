package com.zenmeza.beautytouch.ui.common

/**
 * A query string hides the suffix: "a.gif?x=1" is returned unchanged.
 */
fun gifFallbackImageUrl(url: String, fallback: String?): String {
    return resolveGifFallbackImage(url, fallback)
}

// GIF URLs are replaced by the fallback when one is given.
private fun resolveGifFallbackImage(url: String, fallback: String?): String {
    return if (url.endsWith(".gif") && fallback != null) fallback else url
}
