package com.zenmeza.beautytouch.data.module

/**
 * An item that has comments: its id as text, and its comment count as size.
 */
interface Displayable {
    /**
     * This holds the item's id, not display text.
     */
    val text: String?
    val size: Int
}
