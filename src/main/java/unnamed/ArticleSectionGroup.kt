/*
 * Holds one channel's id, name and sections, parceled together so a group keeps its sections when
 * sent through a Parcel.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A group of information kinds: one channel tab of the articles screen.
 */
data class ArticleSectionGroup(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("sections") val sections: List<ArticleSection> = emptyList()
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them. The section list is rebuilt with
     * ArticleSection.CREATOR to match writeTypedList, and a missing id or name throws.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readString()!!, source.createTypedArrayList(ArticleSection.CREATOR)!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeTypedList(sections)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleSectionGroup> = object : Parcelable.Creator<ArticleSectionGroup> {
            override fun createFromParcel(source: Parcel) = ArticleSectionGroup(source)

            override fun newArray(size: Int) = arrayOfNulls<ArticleSectionGroup>(size)
        }
    }
}
