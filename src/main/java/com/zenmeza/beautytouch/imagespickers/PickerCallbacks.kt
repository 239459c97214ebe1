package com.zenmeza.beautytouch.imagespickers

import unnamed.ImageItem
import unnamed.OneArgAction
import unnamed.Supplier

/**
 * Holds the picker's optional callbacks; any of them may stay null.
 */
class PickerCallbacks {
    var selectCallback: OneArgAction<List<ImageItem>, Unit>? = null
    var cancelCallback: Supplier<Unit>? = null
    var dismissCallback: Supplier<Unit>? = null
    var itemCallback: OneArgAction<ImageItem, Unit>? = null
    /**
     * Defaults to picking a single image.
     */
    var selectionLimit: Int = 1
}
