/*
 * Tag data read by Gson from content and redirect_url, and passed between screens as a Parcelable.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The #tag# of a post.
 */
data class ForumTag(
    @SerializedName("content") val content: String? = null,
    @SerializedName("redirect_url") val redirectUrl: String? = null
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them; changing the order on only one
     * side swaps content and redirectUrl.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeString(redirectUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForumTag> = object : Parcelable.Creator<ForumTag> {
            override fun createFromParcel(source: Parcel) = ForumTag(source)

            // Gives an array of nulls for Parcel to fill.
            override fun newArray(size: Int) = arrayOfNulls<ForumTag>(size)
        }
    }
}
