/*
 * Null-tolerant Gson readers: opt returns null both for an absent key and for an explicit JSON
 * null, and every typed helper builds on it. The JsonElement overloads first call asJsonObject,
 * and asJsonObject or asJsonArray throw IllegalStateException when the value is another kind, such
 * as a string.
 */
package hk.obnelor.elibraryplusreader.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.opt(key: String): JsonElement? {
    // get is called twice; an absent key already gives null, so only JsonNull needs mapping.
    return if (this.get(key)?.isJsonNull == true) null else this.get(key)
}

fun JsonElement.optObject(key: String): JsonObject? {
    return this.asJsonObject?.opt(key)?.asJsonObject
}

fun JsonObject.optObject(key: String): JsonObject? {
    return opt(key)?.asJsonObject
}

fun JsonObject.optBoolean(key: String): Boolean? {
    return opt(key)?.asBoolean
}

fun JsonElement.optBoolean(key: String): Boolean? {
    return this.asJsonObject?.opt(key)?.asBoolean
}

fun JsonObject.optString(key: String): String? {
    return opt(key)?.asString
}

fun JsonElement.optString(key: String): String? {
    return this.asJsonObject?.opt(key)?.asString
}

fun JsonObject.optInt(key: String): Int? {
    return opt(key)?.asInt
}

fun JsonElement.optInt(key: String): Int? {
    return this.asJsonObject?.opt(key)?.asInt
}

fun JsonElement.optArray(key: String): JsonArray? {
    return this.asJsonObject?.opt(key)?.asJsonArray
}

fun JsonObject.optArray(key: String): JsonArray? {
    return opt(key)?.asJsonArray
}
