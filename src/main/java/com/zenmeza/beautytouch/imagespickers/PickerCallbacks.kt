/*
 * Holds optional selection, cancel, dismiss and per-item callbacks, plus a selection limit that
 * defaults to one.
 */
package com.zenmeza.beautytouch.imagespickers

import unnamed.ImageItem

class PickerCallbacks {
    var selectCallback: ((List<ImageItem>) -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null
    var itemCallback: ((ImageItem) -> Unit)? = null
    var selectionLimit: Int = 1
}
