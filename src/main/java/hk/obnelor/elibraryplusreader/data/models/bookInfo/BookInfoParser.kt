/*
 * Turns a JSON text into an EPUBBookInfo, normalising every optional field to either a real value
 * or null. Strings pass through one shared helper that rejects absent keys, JSON null, non-string
 * values, the literal "<null>" and empty text. The three integer fields use inline checks that
 * also map 0 to null. Only id is required, and its absence aborts parsing with an exception rather
 * than producing a partial object.
 */
package hk.obnelor.elibraryplusreader.data.models.bookInfo

import org.json.JSONObject

class BookInfoParser {
    /**
     * A value of the wrong type is dropped, not converted: "isbn": 9781234 yields null, and so do
     * "isbn": "" and "isbn": "<null>".
     */
    private fun parseOptionalStringField(obj: JSONObject, key: String): String? {
        // Return null if the key is absent
        if (!obj.has(key)) return null
        val value = obj.opt(key)
        // Return null if the value is JSON null or not a String
        if (value == null || value == JSONObject.NULL) return null
        if (value !is String) return null
        // Return null for the literal "<null>" or an empty string
        if (value == "<null>" || value.length == 0) return null
        return value
    }

    /**
     * A malformed JSON string makes the JSONObject constructor throw before any field is read, and
     * a missing id throws IllegalArgumentException.
     */
    fun parseBookInfo(json: String): hk.obnelor.elibraryplusreader.data.models.bookInfo.EPUBBookInfo {
        val jsonObject = JSONObject(json)

        // id is mandatory
        val id = jsonObject.optInt("id", -1)
        // Because -1 doubles as the fallback, a record whose id really is -1 is rejected as
        // missing; optInt also coerces numeric text, so "id": "42" gives 42.
        if (id == -1) throw IllegalArgumentException("Missing required field: id")

        // Optional string fields
        val title = parseOptionalStringField(jsonObject, "title")
        val category = parseOptionalStringField(jsonObject, "category")
        val author_type = parseOptionalStringField(jsonObject, "author_type")
        val author = parseOptionalStringField(jsonObject, "author")
        val adapted_by = parseOptionalStringField(jsonObject, "adapted_by")
        val abridged_by = parseOptionalStringField(jsonObject, "abridged_by")
        val edited_by = parseOptionalStringField(jsonObject, "edited_by")
        val isbn = parseOptionalStringField(jsonObject, "isbn")
        val publisher = parseOptionalStringField(jsonObject, "publisher")
        val epublisher = parseOptionalStringField(jsonObject, "epublisher")
        val copyright_year = parseOptionalStringField(jsonObject, "copyright_year")
        val copyright_statement = parseOptionalStringField(jsonObject, "copyright_statement")

        // Optional int fields — treat missing, null or 0 as null
        val eclass_logo: Int? = if (!jsonObject.has("eclass_logo") || jsonObject.isNull("eclass_logo")) null
            else jsonObject.optInt("eclass_logo").let { if (it == 0) null else it }
        // optInt yields 0 for text it cannot parse, so "level": "abc" ends up null like "level":
        // 0, while "level": 3 stays 3.
        val level: Int? = if (!jsonObject.has("level") || jsonObject.isNull("level")) null
            else jsonObject.optInt("level").let { if (it == 0) null else it }

        val lexile_level = parseOptionalStringField(jsonObject, "lexile_level")
        val remarks = parseOptionalStringField(jsonObject, "remarks")
        val remarks_type = parseOptionalStringField(jsonObject, "remarks_type")
        val worksheet_filename = parseOptionalStringField(jsonObject, "worksheet_filename")
        val language = parseOptionalStringField(jsonObject, "language")
        val worksheet_answer_filename = parseOptionalStringField(jsonObject, "worksheet_answer_filename")
        // Same rule as level: "input_format": 0, null, a missing key or unparsable text all give
        // null.
        val input_format: Int? = if (!jsonObject.has("input_format") || jsonObject.isNull("input_format")) null
            else jsonObject.optInt("input_format").let { if (it == 0) null else it }

        // Named arguments make this call independent of the constructor's parameter order, unlike
        // the positional call in toBookInfo.
        return hk.obnelor.elibraryplusreader.data.models.bookInfo.EPUBBookInfo(
            id = id,
            title = title,
            category = category,
            author_type = author_type,
            author = author,
            adapted_by = adapted_by,
            abridged_by = abridged_by,
            edited_by = edited_by,
            isbn = isbn,
            publisher = publisher,
            epublisher = epublisher,
            copyright_year = copyright_year,
            copyright_statement = copyright_statement,
            eclass_logo = eclass_logo,
            level = level,
            lexile_level = lexile_level,
            remarks = remarks,
            remarks_type = remarks_type,
            worksheet_filename = worksheet_filename,
            language = language,
            worksheet_answer_filename = worksheet_answer_filename,
            input_format = input_format,
        )
    }
}
