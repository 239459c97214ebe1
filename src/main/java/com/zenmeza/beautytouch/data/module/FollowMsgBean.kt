/*
 * FollowMsgBean holds one follow entry in the message box: who followed, when, the message box id
 * and a read flag. Gson fills it from JSON. As a Parcelable, its constructor reads user,
 * followTime, messageBoxId and isReaded in the same order writeToParcel writes them. Unlike
 * Comment, it implements Parcelable directly instead of extending ModuleBase.
 */
package com.zenmeza.beautytouch.data.module

import android.os.Parcel
import android.os.Parcelable
import com.zenmeza.common.data.model.UserStats
import com.google.gson.annotations.SerializedName

/**
 * 消息盒子关注列表实体类
 */
class FollowMsgBean(
    @SerializedName("user")
    var user: UserStats?,
    @SerializedName("follow_time")
    var followTime: String,
    @SerializedName("message_box_id")
    var messageBoxId: String?,
    @SerializedName("is_readed")
    var isReaded: Boolean
) : Parcelable {

    /**
     * isReaded travels as one byte, where any nonzero value means true. followTime uses !! because
     * writeToParcel writes the non-null value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(UserStats::class.java.classLoader),
            parcel.readString()!!,
            parcel.readString(),
	    parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeString(followTime)
        parcel.writeString(messageBoxId)
        parcel.writeByte(if (isReaded) 1 else 0)
    }

    /**
     * Hashes only messageBoxId. This stays consistent with equals because equal objects share that
     * id; entries that differ only in other fields simply collide.
     */
    override fun hashCode(): Int = messageBoxId?.hashCode() ?: 0

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is FollowMsgBean) {
            user == other.user
                    && followTime == other.followTime
                    && messageBoxId == other.messageBoxId
		    && isReaded == other.isReaded
        } else {
            false
        }
    }

    override fun toString(): String {
        return "FollowMsgBean(user=$user, " +
                "followTime=$followTime, " +
                "messageBoxId=$messageBoxId, " +
		"isReaded=$isReaded)"
    }

    /**
     * Naming the companion CREATOR and having it implement Parcelable.Creator lets it serve as the
     * static CREATOR field directly.
     */
    companion object CREATOR : Parcelable.Creator<FollowMsgBean> {
        override fun createFromParcel(parcel: Parcel): FollowMsgBean {
            return FollowMsgBean(parcel)
        }

        override fun newArray(size: Int): Array<FollowMsgBean?> {
            return arrayOfNulls(size)
        }
    }


}
