/*
 * Gson adapter that maps Article.ArticleType to and from its key string. Any input it cannot match
 * falls back to CommonContent.
 */
package com.zenmeza.common.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenmeza.beautytouch.data.module.Article

import java.lang.reflect.Type

class ArticleTypeAdapter : JsonDeserializer<Article.ArticleType>, JsonSerializer<Article.ArticleType> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Article.ArticleType {
        val default = Article.ArticleType.CommonContent
        // Null, object, array and JsonNull input all give CommonContent.
        if (json == null || !json.isJsonPrimitive) return default

        val obj = json.asJsonPrimitive
        // Numbers and booleans also fall back to CommonContent.
        if (!obj.isString) return default

        val sdkType = obj.asString
        // This is a linear scan in declaration order, so if two constants shared a key, the
        // earlier one would win.
        for (value in Article.ArticleType.values()) {
            if (value.key == sdkType)
                return value
        }

        return default
    }

    override fun serialize(src: Article.ArticleType?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null src passes a null key to the context. A null context returns null.
        return context?.serialize(src?.key)
    }
}
