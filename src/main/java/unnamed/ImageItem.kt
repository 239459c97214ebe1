package unnamed

import org.joda.time.LocalDate

/**
 * One image of the device gallery (or a photo just taken) as the image picker lists it: its file
 * path, its MediaStore id (-1 when it did not come from MediaStore) and the day it was taken.
 */
data class ImageItem(val path: String, val id: Long, val date: LocalDate) {

    /**
     * The check is case-insensitive, so "A.GIF" counts. Only the path's ending is checked, never
     * the file content.
     */
    fun isGif(): Boolean = path.endsWith(".gif", ignoreCase = true)
}
