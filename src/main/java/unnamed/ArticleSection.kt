/*
 * Holds one selectable kind for the interest grid. Gson fills id, logo and name from JSON, while
 * isTitle is marked transient, so Gson skips it and only parcels carry it.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An information kind that the user can choose; isTitle marks a group's head row in the
 * interest grid.
 */
data class ArticleSection(
    @SerializedName("id") val id: String,
    @SerializedName("logo") val logo: String?,
    @SerializedName("name") val name: String,
    @Transient val isTitle: Boolean = false
) : Parcelable {
    /**
     * Reads in the write order: id, logo, name, then isTitle as 1 or 0; a null id or name in the
     * parcel throws here.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readString(), source.readString()!!, source.readInt() == 1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(logo)
        dest.writeString(name)
        dest.writeInt(if (isTitle) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleSection> = object : Parcelable.Creator<ArticleSection> {
            override fun createFromParcel(source: Parcel) = ArticleSection(source)

            override fun newArray(size: Int) = arrayOfNulls<ArticleSection>(size)
        }
    }
}
