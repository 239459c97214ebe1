/*
 * A parcelable queue entry that holds a forum post with a random local UUID, an error count and a
 * success flag. ForumPostQueueManager uses the UUID to find tasks and stores the entries.
 */
package com.zenmeza.beautytouch.ui.forum.sync

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.zenmeza.beautytouch.data.module.ForumPost
import java.util.UUID

@Keep
data class ForumPostTask(
    val post: ForumPost?,
    var localUUID: String = UUID.randomUUID().toString(),
    var requestErrorCount: Int = 0,
    var success: Boolean = false
) :
    Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them. success comes back true only
     * for 1, and a null UUID string throws.
     */
    constructor(source: Parcel) : this(
        source.readParcelable(ForumPost::class.java.classLoader),
        source.readString()!!,
        source.readInt(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(post, 0)
        writeString(localUUID)
        writeInt(requestErrorCount)
        writeInt((if (success) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForumPostTask> = object : Parcelable.Creator<ForumPostTask> {
            override fun createFromParcel(source: Parcel): ForumPostTask = ForumPostTask(source)
            override fun newArray(size: Int): Array<ForumPostTask?> = arrayOfNulls(size)
        }
    }
}
