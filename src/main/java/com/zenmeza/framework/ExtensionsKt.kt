/*
 * Small helpers for parcel booleans, fragment readiness checks and list copying.
 */
package com.zenmeza.framework

import android.os.Parcel
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.framework.base.BaseFragment

fun Parcel.readBoolean(): Boolean {
    // Only 1 reads as true, which matches writeBoolean; any other stored int reads as false.
    return readInt() == 1
}

fun Parcel.writeBoolean(value: Boolean) {
    writeInt(if (value) 1 else 0)
}

fun BaseFragment.isReady(): Boolean {
    return !this.isDetached && hostActivity != null
}

fun BaseFragment.runWhenReady(callback: () -> Unit) {
    // Runs the readiness check and the callback inside runSafely, and skips the callback when the
    // fragment is detached or has no host activity.
    runSafely({
        if (this.isReady()) {
            callback()
        }
    })
}


fun booleanToInt(value: Boolean): Int {
    return if (value) 1 else 0
}


/**
 * A null list gives an empty ArrayList; otherwise the elements are copied into a new list.
 */
fun <T> toArrayList(list: List<T>?): ArrayList<T> {
    val result = ArrayList<T>()
    if (list != null) {
        result.addAll(list)
    }
    return result
}

@JvmName("toArrayListOf")
fun <T> List<T>?.toArrayList(): ArrayList<T> = toArrayList(this)
