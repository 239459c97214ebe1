/*
 * ForumBroadcastPostBean carries a broadcast post's id and content, which Gson maps from the JSON
 * keys id and content. It is parcelled as two nullable strings in that order.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Both properties default to null, so Kotlin also generates a no-argument constructor. The
 * explicit equals, hashCode and toString below replace the ones the data class would generate.
 */
data class ForumBroadcastPostBean(
    @SerializedName("id")
    var postId: String? = null,
    @SerializedName("content")
    var content: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(postId)
        parcel.writeString(content)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is ForumBroadcastPostBean) {
            postId == other.postId
                    && content == other.content
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = postId?.hashCode() ?: 0
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels postId as id, matching the JSON key instead of the property name.
     */
    override fun toString(): String {
        return "ForumBroadcastPostBean(" +
                "id=$postId, " +
                "content=$content)"
    }

    companion object CREATOR : Parcelable.Creator<ForumBroadcastPostBean> {
        override fun createFromParcel(parcel: Parcel): ForumBroadcastPostBean {
            return ForumBroadcastPostBean(parcel)
        }

        override fun newArray(size: Int): Array<ForumBroadcastPostBean?> {
            return arrayOfNulls(size)
        }
    }

}
