/*
 * Gson adapter that writes Joda DateTime as its toString text and parses it back. Null, non-string
 * or unparseable input becomes the epoch DateTime(0L) rather than null, so callers never receive a
 * null.
 */
package com.zenmeza.common.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenmeza.beautytouch.utils.runSafelyForResult

import java.lang.reflect.Type

import org.joda.time.DateTime

class DateTimeAdapter : JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
    override fun serialize(time: DateTime?, type: Type?, context: JsonSerializationContext?): JsonElement {
        // Null is written as the epoch, so a null does not survive a round trip.
        val safeDate = time ?: DateTime(0L)

        return JsonPrimitive(safeDate.toString())
    }

    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): DateTime {
        if (json == null || !json.isJsonPrimitive) return DateTime(0L)

        // The isJsonPrimitive check above makes this cast succeed.
        val primitive = json as JsonPrimitive

        if (primitive.isString) {
            val string = primitive.asString

            // When runSafelyForResult yields null, the epoch is returned instead.
            return runSafelyForResult { DateTime.parse(string) } ?: DateTime(0L)
        }

        // Numeric values such as millisecond timestamps are not parsed and become the epoch.
        return DateTime(0L)
    }
}
