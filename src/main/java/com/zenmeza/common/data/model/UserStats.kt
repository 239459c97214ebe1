/*
 * Adds the fans, idols, collects and posts counts plus two follow flags to UserProfile, all
 * defaulting to 0 or false when the JSON omits them. A Parcel carries the UserProfile fields
 * first, then these six in declaration order, and User appends its own fields after them.
 */
package com.zenmeza.common.data.model

import android.os.Parcel
import android.os.Parcelable
import com.zenmeza.framework.readBoolean
import com.zenmeza.framework.writeBoolean
import com.google.gson.annotations.SerializedName

open class UserStats : UserProfile {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserStats> = object : Parcelable.Creator<UserStats> {
            override fun createFromParcel(source: Parcel): UserStats =
                    UserStats(source)

            override fun newArray(size: Int): Array<UserStats?> = arrayOfNulls(size)
        }
    }

    @SerializedName("fans_count")
    var fansCount: Int = 0
    @SerializedName("idols_count")
    var idolsCount: Int = 0
    @SerializedName("collects_count")
    var collectsCount: Int = 0
    @SerializedName("posts_count")
    var postsCount: Int = 0
    @SerializedName("current_user_follow_it")
    var currentUserFollowIt: Boolean = false
    @SerializedName("current_user_followed_by_it")
    var currentUserFollowedByIt: Boolean = false

    constructor() : super() {}

    /**
     * Reads in the same order writeToParcel writes: four ints, then the two flags.
     */
    constructor(source: Parcel) : super(source) {
        fansCount = source.readInt()
        idolsCount = source.readInt()
        collectsCount = source.readInt()
        postsCount = source.readInt()
        currentUserFollowIt = source.readBoolean()
        currentUserFollowedByIt = source.readBoolean()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(fansCount)
        dest.writeInt(idolsCount)
        dest.writeInt(collectsCount)
        dest.writeInt(postsCount)
        dest.writeBoolean(currentUserFollowIt)
        dest.writeBoolean(currentUserFollowedByIt)
    }

    override fun describeContents(): Int = 0
}
