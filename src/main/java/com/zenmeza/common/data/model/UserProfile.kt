/*
 * Base profile with an id, name, birthday and avatar, parceled in that order; the birthday is
 * written as a Serializable Joda LocalDate. UserStats and User call this Parcel constructor and
 * writeToParcel first, so these four values lead their Parcels.
 */
package com.zenmeza.common.data.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.LocalDate
import com.google.gson.annotations.SerializedName

open class UserProfile(
        @SerializedName("id") var id: String? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("birthday") private var birthday: LocalDate? = null,
        @SerializedName("avatar") var avatar: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfile> = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(source: Parcel): UserProfile =
                    UserProfile(source)

            override fun newArray(size: Int): Array<UserProfile?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readSerializable() as LocalDate?,
            source.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeSerializable(birthday)
        writeString(avatar)
    }
}
