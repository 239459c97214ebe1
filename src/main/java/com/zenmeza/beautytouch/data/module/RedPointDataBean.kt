package com.zenmeza.beautytouch.data.module

import com.google.gson.annotations.SerializedName

/**
 * The unread prompt: whether the message box has something newer than the id sent last time.
 */
data class RedPointDataBean(@SerializedName("message_box") val messageBox: MessageBox? = null) {
    /**
     * A missing need_read reads as false, and a missing latest_id as null.
     */
    data class MessageBox(
        @SerializedName("latest_id") val latestId: String? = null,
        @SerializedName("need_read") val needRead: Boolean = false
    )
}
