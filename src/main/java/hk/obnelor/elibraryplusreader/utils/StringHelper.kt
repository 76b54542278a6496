/*
 * Helpers for formatting strings and for building log text for HTTP request bodies. Multipart and
 * JSON bodies become lines in a StringBuilder, each written through appendLogBody. JSON is
 * pretty-printed. Unless the level is LogLevel.FULL, arrays are collapsed into item-count
 * summaries, and any line of 200 characters or more is truncated.
 */
package hk.obnelor.elibraryplusreader.utils

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive


import hk.obnelor.elibraryplusreader.di.LogLevel

import java.util.regex.Pattern

import okhttp3.MultipartBody

import okio.Buffer

private const val HEADER = "┏"

private const val PREFIX = "┃ "

fun Context.getString(id: Int, vararg args: Any): String {
    return String.format(this.getString(id), *args)
}

/**
 * Each pair of characters becomes one byte, the first digit being the high nibble: "1f" gives
 * 1*16+15 = 31. The input must have even length, and a non-hex character makes Character.digit
 * return -1.
 */
fun String.hexStringToByteArray(): ByteArray {
    val len = this.length
    val data = ByteArray(len / 2)
    for (i in 0 until len step 2) {
        data[i / 2] =
            ((Character.digit(this[i], 16) shl 4) + Character.digit(this[i + 1], 16)).toByte()
    }
    return data
}

/**
 * Pads only a one-character value, so "7" becomes "07"; empty or longer strings come back
 * unchanged.
 */
fun String.getDayValue(): String = if (length == 1) "0$this" else this

fun String.getMonthValue(): String = if (length == 1) "0$this" else this

/**
 * True only when the string has at least one ASCII letter, at least one digit and nothing else:
 * "abc1" passes, while "abc" and "ab-1" fail.
 */
fun String.isAlphanumeric(): Boolean {
    return this.matches(Regex(".*[A-Za-z].*")) &&
            this.matches(Regex(".*[0-9].*")) &&
            this.matches(Regex("[A-Za-z0-9]*"))
}

/**
 * Matches double quote, single quote, space, dollar, ampersand, angle brackets, plus or backslash
 * anywhere in the string.
 */
fun String.containSpecialCharacters(): Boolean {
    return this.contains(Regex("[\"' $&<>+\\\\]"))
}

private fun extractFilenameFromContentDisposition(contentDisposition: String): String {
    return try {
        // The lazy group stops at the first closing quote, so only the first quoted filename is
        // returned.
        val pattern = Pattern.compile("filename=\"(.+?)\"")
        val matcher = pattern.matcher(contentDisposition)
        if (matcher.find()) {
            matcher.group(1) ?: "unknown"
        } else {
            "unknown"
        }
    } catch (e: Exception) {
        "unknown"
    }
}

private fun extractNameFromContentDisposition(contentDisposition: String): String {
    return try {
        // This pattern would also match inside "filename=", but the caller only reaches it when
        // the header has no "filename".
        val pattern = Pattern.compile("name=\"(.+?)\"")
        val matcher = pattern.matcher(contentDisposition)
        if (matcher.find()) {
            matcher.group(1) ?: "unknown"
        } else {
            "unknown"
        }
    } catch (e: Exception) {
        "unknown"
    }
}

/**
 * Returns null whenever Gson cannot parse the body as a JSON object, for example when the body is
 * a top-level array.
 */
private fun getJson(body: String): JsonObject? {
    return try {
        Gson().fromJson(body, JsonObject::class.java)
    } catch (e: Exception) {
        null
    }
}

fun StringBuilder.appendMultipartBody(multipartBody: MultipartBody) {
    appendLogBody("Body: Multipart Form Data")

    multipartBody.parts.forEach { part ->
        val headers = part.headers
        val contentDisposition = headers?.get("Content-Disposition")

        // The filename case must come first, since any header containing "filename" also contains
        // "name".
        when {
            contentDisposition != null && contentDisposition.contains("filename") -> {
                val filename = extractFilenameFromContentDisposition(contentDisposition)
                val contentType = part.body.contentType()?.toString() ?: "Unknown Type"
                appendLogBody("   File: [$contentType] - \"$filename\" ")
            }

            contentDisposition != null && contentDisposition.contains("name") -> {
                val fieldName = extractNameFromContentDisposition(contentDisposition)
                val value = try {
                    // The field value is read by writing the part body into an okio Buffer; any
                    // failure logs a placeholder instead.
                    Buffer().use { buffer ->
                        part.body.writeTo(buffer)
                        buffer.readUtf8()
                    }
                } catch (e: Exception) {
                    "<<binary data>>"
                }
                appendLogBody("  Field: $fieldName = $value")
            }

            else -> {
                val contentType = part.body.contentType()?.toString() ?: "Unknown Type"
                appendLogBody("  Part: [$contentType]")
            }
        }
    }
}


fun StringBuilder.appendBodyJson(jsonObject: JsonObject, logLevel: LogLevel) {
    // Only FULL keeps the original arrays; every other level logs count summaries.
    val jsonToFormat = if (logLevel == LogLevel.FULL) jsonObject else simplifyJsonArrays(jsonObject)

    formatJsonBody(jsonToFormat).forEachIndexed { index, line ->
        val truncatedLine = if (line.length >= 200) {
            // A 250-character line becomes its first 200 characters plus "... (250 chars total)".
            line.take(200) + "... (${line.length} chars total)"
        } else {
            line
        }

        // Only the first pretty-printed line carries the "Body: " label.
        if (index == 0) {
            appendLogBody("Body: $truncatedLine")
        } else {
            appendLogBody(truncatedLine)
        }
    }
}

fun StringBuilder.appendBodyJson(bodyStr: String, logLevel: LogLevel) {
    // A body that is not a JSON object is logged raw as a single line.
    val jsonObject = getJson(bodyStr) ?: run {
        appendLogBody("Body: $bodyStr")
        return
    }
    appendBodyJson(jsonObject, logLevel)
}


/**
 * Formats JSON body with proper indentation.
 */
private fun formatJsonBody(json: JsonObject): List<String> {
    val gson = GsonBuilder().setPrettyPrinting().create()
    return gson.toJson(json).lines()
}

/**
 * Simplifies JSON arrays for logging levels other than FULL.
 * Replaces arrays with a summary showing the number of items.
 */
private fun simplifyJsonArrays(json: JsonObject): JsonObject {
    val simplified = JsonObject()

    json.keySet().forEach { key ->
        val value = json.opt(key)
        simplified.add(key, processJsonValue(value))
    }

    return simplified
}

/**
 * Processes a JSON value and replaces arrays with their count summary.
 */
private fun processJsonValue(value: JsonElement?): JsonElement? {
    // Arrays are never descended into, while objects are rebuilt recursively: {"a":{"b":[1,2,3]}}
    // becomes {"a":{"b":"[Array with 3 items]"}}.
    return when (value) {
        is JsonArray -> JsonPrimitive(
            if (value.size() == 0) "[]"
            else "[Array with ${value.size()} items]"
        )

        is JsonObject -> {
            // Recursively process nested objects
            val processed = JsonObject()
            value.keySet().forEach { key ->
                processed.add(key, processJsonValue(value.opt(key)))
            }
            processed
        }

        else -> value
    }
}

/**
 * Appends a log header with the given title.
 */
fun StringBuilder.appendLogHeader(title: String) {
    // A title "Request" yields "┏━━ Request ━━━━━━━━━━".
    appendLine("$HEADER━━ $title ━━━━━━━━━━")
}

/**
 * Appends log body with prefix.
 */
fun StringBuilder.appendLogBody(line: String) {
    // PREFIX already ends in a space, so two spaces separate the bar from the text.
    appendLine("$PREFIX $line")
}
