package com.zenmeza.beautytouch.ui.common

fun gifFallbackUrl(url: String, fallback: String?): String {
    return resolveGifFallback(url, fallback)
}

// GIF URLs are replaced by the fallback when one is given.
private fun resolveGifFallback(url: String, fallback: String?): String {
    return if (url.endsWith(".gif") && fallback != null) fallback else url
}
