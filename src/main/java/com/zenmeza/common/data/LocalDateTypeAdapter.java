/*
 * Converts Joda LocalDate values to and from JSON for Gson. Writing gives the date's ISO text.
 * Reading accepts a millisecond timestamp, taken as a UTC day, or an ISO date string, and returns
 * null for every other input instead of throwing.
 */
package com.zenmeza.common.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zenmeza.framework.utils.LogUtils;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Implements the raw JsonDeserializer, so deserialize returns Object and deserializeDate carries
 * the typed result.
 */
public class LocalDateTypeAdapter implements JsonDeserializer, JsonSerializer<LocalDate> {
  @Override public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    return deserializeDate(json, typeOfT, context);
  }

  @Override public JsonElement serialize(LocalDate localDate, Type type, JsonSerializationContext context) {
    if (localDate != null) {
      return context.serialize(localDate.toString());
    }
    return null;
  }

  public LocalDate deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    if (json != null && json.isJsonPrimitive()) {
      JsonPrimitive prim = json.getAsJsonPrimitive();
      if (prim.isNumber()) {
        //数字是1970 开始的毫秒数，DateTime 是UTC时区
        long value = json.getAsJsonPrimitive().getAsLong();
        // Fixing UTC keeps the day independent of the device's zone: a timestamp shortly before
        // UTC midnight stays on that UTC day even where local time has moved on.
        DateTime dt = new DateTime(value, DateTimeZone.UTC);
        return dt.toLocalDate();
      } else if (prim.isString()) {
        return parseDate(prim.getAsString());
      } else {
        return null;
      }
    }
    return null;
  }

  private static LocalDate parseDate(String dateStr) {
    try {
      return LocalDate.parse(dateStr);
    } catch (Exception e) {
      // Bad strings, such as an empty one or a non-ISO format, are logged and yield null.
      LogUtils.logError(e);
    }
    return null;
  }
}
