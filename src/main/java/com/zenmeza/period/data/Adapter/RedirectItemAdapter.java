/*
 * Gson adapter that accepts either form of a redirect item and always writes the object form. A
 * bare string read in therefore comes out as an object with a null title.
 */
package com.zenmeza.period.data.Adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zenmeza.common.data.model.RedirectItem;

import java.lang.reflect.Type;

/**
 * Reads a redirect item from an object with "title" and "redirect_to", or from a bare string that
 * is the redirect target; writes it as the object.
 */
public class RedirectItemAdapter implements JsonDeserializer<RedirectItem>, JsonSerializer<RedirectItem> {
  @Override
  public RedirectItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // Gson may hand over a JSON null; it maps to a null item rather than an empty one.
    if (json == null || json.isJsonNull()) {
      return null;
    }
    RedirectItem item = new RedirectItem();
    if (json.isJsonPrimitive()) {
      // Any primitive is taken as text, so a number 5 becomes the target "5".
      item.redirectTo = json.getAsString();
    } else if (json.isJsonObject()) {
      JsonObject object = json.getAsJsonObject();
      item.title = stringOf(object.get("title"));
      item.redirectTo = stringOf(object.get("redirect_to"));
    } else {
      throw new JsonParseException("redirect item expected, got " + json);
    }
    return item;
  }

  @Override
  public JsonElement serialize(RedirectItem item, Type typeOfSrc, JsonSerializationContext context) {
    JsonObject object = new JsonObject();
    // addProperty stores a null field as JsonNull; whether it appears in the output depends on the
    // Gson settings.
    object.addProperty("title", item.title);
    object.addProperty("redirect_to", item.redirectTo);
    return object;
  }

  private static String stringOf(JsonElement element) {
    // A missing key (get returns null) and an explicit JSON null both give null.
    return element == null || element.isJsonNull() ? null : element.getAsString();
  }
}
