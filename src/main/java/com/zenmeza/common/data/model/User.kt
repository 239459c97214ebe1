/*
 * Stored and signed-in user: extends UserStats with account, token, provider-binding and
 * menses-default fields. Gson fills it through the no-arg constructor, so the field initializers
 * hold for any keys the JSON omits. A Parcel holds the UserProfile fields, then the UserStats
 * fields, then this class's fields. The Parcel constructor must read them in exactly the order
 * writeToParcel writes them.
 */
package com.zenmeza.common.data.model

import android.os.Parcel
import android.os.Parcelable
import com.zenmeza.framework.readBoolean
import com.zenmeza.framework.writeBoolean
import java.util.Calendar
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User : UserStats {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User =
                    User(source)

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }

    @Expose
    @SerializedName("login_bindings")
    private var loginBindings: LoginBindings? = null

    @SerializedName("is_anonymous")
    var isAnonymous = true

    @SerializedName("default_menses_interval")
    private var defaultMensesInterval: Int = 28

    @SerializedName("default_menses_duration")
    private var defaultMensesDuration: Int = 5

    /**
     * It has no SerializedName, so Gson maps it by its field name.
     */
    private var extraFlag: Boolean? = false

    @SerializedName("mobile")
    private var mobile: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("local_avatar_path")
    private var localAvatarPath: String? = null

    @SerializedName("woman_wish")
    private var womanWish: String? = null

    @SerializedName("default_last_menses_start_time")
    private var defaultLastMensesStartTime: Calendar? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("is_new")
    private var isNew = false

    @SerializedName("primary_id")
    var primaryId: String? = null

    /**
     * Each bound check yields false, not null, when loginBindings is missing.
     */
    val isGoogleBound: Boolean?
        get() = loginBindings?.google == true

    fun isFacebookBound(): Boolean? = loginBindings?.facebook == true

    val isTwitterBound: Boolean?
        get() = loginBindings?.twitter == true

    constructor() : super() {}

    /**
     * super(source) first consumes the UserProfile and UserStats fields. This class's field
     * initializers then run, and this body overwrites them with the parcel values.
     */
    constructor(source: Parcel) : super(source) {
        isAnonymous = source.readBoolean()
        mobile = source.readString()
        email = source.readString()
        localAvatarPath = source.readString()
        womanWish = source.readString()
        defaultMensesInterval = source.readInt()
        defaultMensesDuration = source.readInt()
        // A value that is not a Calendar, null included, leaves the field null.
        defaultLastMensesStartTime = source.readSerializable() as? Calendar
        token = source.readString()
        loginBindings = source.readParcelable(LoginBindings::class.java.classLoader)
        isNew = source.readBoolean()
        extraFlag = source.readBoolean()
        primaryId = source.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeBoolean(isAnonymous)
        dest.writeString(mobile)
        dest.writeString(email)
        dest.writeString(localAvatarPath)
        dest.writeString(womanWish)
        dest.writeInt(defaultMensesInterval)
        dest.writeInt(defaultMensesDuration)
        dest.writeSerializable(defaultLastMensesStartTime)
        dest.writeString(token)
        dest.writeParcelable(loginBindings, flags)
        dest.writeBoolean(isNew)
        // A null value is written as false, so it reads back as false.
        dest.writeBoolean(extraFlag ?: false)
        dest.writeString(primaryId)
    }
}
