/*
 * Records which of three sign-in providers are linked, compared by value. It passes through
 * Parcels as three ints in the order google, facebook, twitter, and the reader and writer must
 * keep that order.
 */
package com.zenmeza.common.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LoginBindings(
        @SerializedName("google")
        val google: Boolean = false,
        @SerializedName("facebook")
        val facebook: Boolean = false,
        @SerializedName("twitter")
        val twitter: Boolean = false
) : Parcelable {
    override fun equals(other: Any?): Boolean = this === other || (other is LoginBindings
            && google == other.google
            && facebook == other.facebook
            && twitter == other.twitter)

    /**
     * Example: google and twitter true, facebook false gives 31 * (31 * 1 + 0) + 1 = 962.
     */
    override fun hashCode(): Int = (31 * (31 * (if (google) 1 else 0) + (if (facebook) 1 else 0))
            + (if (twitter) 1 else 0))

    override fun toString(): String =
            "LoginBind(isGoogleBind=$google, isFBBind=$facebook, isTwitterBind=$twitter)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginBindings> = object : Parcelable.Creator<LoginBindings> {
            override fun createFromParcel(source: Parcel): LoginBindings = LoginBindings(source)
            override fun newArray(size: Int): Array<LoginBindings?> = arrayOfNulls(size)
        }
    }

    /**
     * Any int other than 1 reads back as false.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt()
    )

    override fun describeContents(): Int = 0

    /**
     * Writes 1 for true and 0 for false, matching the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt((if (google) 1 else 0))
        dest.writeInt((if (facebook) 1 else 0))
        dest.writeInt((if (twitter) 1 else 0))
    }
}
