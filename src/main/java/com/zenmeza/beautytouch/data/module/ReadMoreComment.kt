package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable

/**
 * The "more hot comments" row that ends the hot comments of a comment list.
 */
class ReadMoreComment : ModuleBase(), Parcelable {
    /**
     * Nothing is written, so no ModuleBase field survives parcelling. The creator builds a fresh
     * row.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReadMoreComment> = object : Parcelable.Creator<ReadMoreComment> {
            override fun createFromParcel(source: Parcel) = ReadMoreComment()

            override fun newArray(size: Int) = arrayOfNulls<ReadMoreComment>(size)
        }
    }
}
