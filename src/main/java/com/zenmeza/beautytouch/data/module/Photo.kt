package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A picture of a post: url and thumbUrl from the server; localPath, uri and filePath for a picture
 * of a queued post that is not uploaded yet.
 */
data class Photo(
    @SerializedName("url") val url: String? = null,
    @SerializedName("thumb_url") val thumbUrl: String? = null,
    @SerializedName("local_path") val localPath: String? = null,
    @SerializedName("uri") val uri: String? = null,
    @SerializedName("file_path") val filePath: String? = null
) : Parcelable {
    /**
     * Reads url, thumbUrl, localPath, uri, filePath, the order writeToParcel writes. Change both
     * together.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(thumbUrl)
        dest.writeString(localPath)
        dest.writeString(uri)
        dest.writeString(filePath)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(source: Parcel) = Photo(source)

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
