/*
 * Reads and writes PushData.PushType as the name of its enum constant for Gson. Writing emits
 * name(). Reading matches a JSON string against the names, and any input it cannot match falls
 * back to silent rather than null or an error.
 */
package com.zenmeza.common.data;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zenmeza.common.data.model.PushData;

import java.lang.reflect.Type;

/**
 * Implements the raw JsonDeserializer, so deserialize returns Object and delegates to
 * deserializePushType for the typed value.
 */
public class PushTypeAdapter implements JsonDeserializer, JsonSerializer<PushData.PushType> {
  @Override
  public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {
    return deserializePushType(jsonElement, type, jsonDeserializationContext);
  }

  @Override
  public JsonElement serialize(PushData.PushType pushType, Type type, JsonSerializationContext jsonSerializationContext) {
    return jsonSerializationContext.serialize(pushType.name());
  }

  public PushData.PushType deserializePushType(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    if (json != null && json.isJsonPrimitive()) {
      JsonPrimitive prim = json.getAsJsonPrimitive();
      if (prim.isString()) {
        return fromName(prim.getAsString());
      }
    }
    // Numbers, booleans, objects and arrays all reach here and become silent.
    return PushData.PushType.silent;
  }

  public static PushData.PushType fromName(String nameStr) {
    if (!TextUtils.isEmpty(nameStr)) {
      PushData.PushType[] pushTypes = PushData.PushType.values();
      for (int i = 0; i < pushTypes.length; i++) {
        // The match is exact and case-sensitive, so a name that differs only in letter case also
        // yields silent; empty or null strings skip the loop entirely.
        if (pushTypes[i].name().equals(nameStr)) {
          return pushTypes[i];
        }
      }
    }
    return PushData.PushType.silent;
  }
}
