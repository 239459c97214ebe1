/*
 * Describes a post category by its id, logo and name, parsed by Gson and passed between components
 * as a Parcelable. When a Kotlin caller leaves out an argument, that field defaults to an empty
 * string. The parcel constructor reads the three strings in the order writeToParcel writes them.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CellPostKind(
    @SerializedName("id") val id: String? = "",
    @SerializedName("logo") val logo: String? = "",
    @SerializedName("name") val name: String? = ""
) : Parcelable {
    /**
     * Passes the read values straight to the primary constructor, so a field written as null comes
     * back as null and does not take the empty-string default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(logo)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is CellPostKind -> id == other.id && logo == other.logo && name == other.name
            else -> false
        }
    }

    /**
     * Kotlin's hashCode on a nullable value gives 0 for null, so a kind with all three fields null
     * hashes to 0. Because equals compares the same three fields, equal kinds produce equal
     * hashes.
     */
    override fun hashCode(): Int {
        return (id.hashCode() * 31 + logo.hashCode()) * 31 + name.hashCode()
    }

    override fun toString(): String {
        return "CellPostKind(id=$id, logo=$logo, name=$name)"
    }

    companion object {
        @JvmField
        val CREATOR = CellPostKindCreator()
    }

    /**
     * Both overrides delegate to the named helpers, which build one kind from a parcel or return a
     * null-filled array of the given size.
     */
    class CellPostKindCreator : Parcelable.Creator<CellPostKind> {
        override fun createFromParcel(parcel: Parcel): CellPostKind {
            return createCellPostKind(parcel)
        }

        override fun newArray(size: Int): Array<CellPostKind?> {
            return newCellPostKindArray(size)
        }

        fun createCellPostKind(parcel: Parcel): CellPostKind {
            return CellPostKind(parcel)
        }

        fun newCellPostKindArray(size: Int): Array<CellPostKind?> {
            return arrayOfNulls(size)
        }
    }
}
