/*
 * Carries one banner's id, image, link, display window and description, parsed by Gson and passed
 * between components as a Parcelable. Its values are read-only, and equality and hashing cover all
 * six fields. The parcel constructor reads the six strings in the order writeToParcel writes them.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BannerBean(
    @SerializedName("id") val id: String,
    @SerializedName("logo") val logo: String,
    @SerializedName("url") val url: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("desc") val desc: String
) : Parcelable {
    /**
     * The order must match writeToParcel: id, logo, url, startTime, endTime, desc. The fields have
     * non-null types, so each string read here is expected to be present.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(logo)
        parcel.writeString(url)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is BannerBean -> id == other.id && logo == other.logo && url == other.url
                    && startTime == other.startTime && endTime == other.endTime && desc == other.desc
            else -> false
        }
    }

    /**
     * Folds the six hashes with the multiplier 31 over the same fields that equals compares, so
     * equal banners produce equal hashes.
     */
    override fun hashCode(): Int {
        return ((((id.hashCode() * 31 + logo.hashCode()) * 31 + url.hashCode()) * 31 +
                startTime.hashCode()) * 31 + endTime.hashCode()) * 31 + desc.hashCode()
    }

    override fun toString(): String {
        return "BannerBean(id=$id, logo=$logo, url=$url, startTime=$startTime, endTime=$endTime, desc=$desc)"
    }

    companion object {
        @JvmField
        val CREATOR = BannerBeanCreator()
    }

    /**
     * createFromParcel and newArray only delegate to createBanner and newBannerArray, which
     * callers can also use directly.
     */
    class BannerBeanCreator : Parcelable.Creator<BannerBean> {
        override fun createFromParcel(parcel: Parcel): BannerBean {
            return createBanner(parcel)
        }

        override fun newArray(size: Int): Array<BannerBean?> {
            return newBannerArray(size)
        }

        fun createBanner(parcel: Parcel): BannerBean {
            return BannerBean(parcel)
        }

        fun newBannerArray(size: Int): Array<BannerBean?> {
            return arrayOfNulls(size)
        }
    }
}
