/*
 * Holds one timestamp parsed by Gson, 0 when it is missing; equality and hashing use only that
 * value.
 */
package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

class ServerTime {
    @SerializedName("timestamp")
    val timestamp: Long = 0

    override fun equals(other: Any?): Boolean =
            this === other || (other is ServerTime && timestamp == other.timestamp)

    override fun hashCode(): Int = timestamp.hashCode()

    override fun toString(): String = "ServerTime(timestamp=$timestamp)"
}
