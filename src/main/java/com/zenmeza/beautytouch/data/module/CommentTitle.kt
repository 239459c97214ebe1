/*
 * CommentTitle is a small header item that holds a hot-comment flag, a title and a comment count.
 * Gson fills it from JSON, and it is passed as a Parcelable whose constructor reads back what
 * writeToParcel writes, in the same order.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CommentTitle(
    @SerializedName("isHotComment")
    val isHotComment: Boolean,
    @SerializedName("title")
    val title: String,
    @SerializedName("commentCount")
    val commentCount: Int
) : ModuleBase(), Parcelable {

    /**
     * The title is read with !! because it is non-null and is always written as a string.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.readString()!!,
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt((if (isHotComment) 1 else 0))
        dest.writeString(title)
        dest.writeInt(commentCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentTitle) return false
        if (isHotComment != other.isHotComment) return false
        if (title != other.title) return false
        if (commentCount != other.commentCount) return false
        return true
    }

    /**
     * Example: with isHotComment true, title "a" (hash 97) and commentCount 5, the result is 1,
     * then 31*1+97=128, then 31*128+5=3973.
     */
    override fun hashCode(): Int {
        var result = if (isHotComment) 1 else 0
        result = 31 * result + title.hashCode()
        result = 31 * result + commentCount
        return result
    }

    override fun toString(): String {
        return "CommentTitle(isHotComment=$isHotComment, title=$title, commentCount=$commentCount)"
    }

    companion object CREATOR_HOLDER {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentTitle> = object : Parcelable.Creator<CommentTitle> {
            override fun createFromParcel(source: Parcel): CommentTitle {
                return CommentTitle(source)
            }

            override fun newArray(size: Int): Array<CommentTitle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
