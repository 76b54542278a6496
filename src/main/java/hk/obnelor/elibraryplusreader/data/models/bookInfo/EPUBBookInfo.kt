/*
 * Holds one book's descriptive metadata as an immutable value; only id is required and every other
 * property defaults to null, so a record can be built from a partial set of details.
 */
package hk.obnelor.elibraryplusreader.data.models.bookInfo

/**
 * Data-class equality covers every property, not just id.
 */
data class EPUBBookInfo(
    val id: Int,
    val title: String? = null,
    val category: String? = null,
    val author_type: String? = null,
    val author: String? = null,
    val adapted_by: String? = null,
    val abridged_by: String? = null,
    val edited_by: String? = null,
    val isbn: String? = null,
    val publisher: String? = null,
    val epublisher: String? = null,
    val copyright_year: String? = null,
    val copyright_statement: String? = null,
    val eclass_logo: Int? = null,
    val level: Int? = null,
    val lexile_level: String? = null,
    val remarks: String? = null,
    val remarks_type: String? = null,
    val worksheet_filename: String? = null,
    val language: String? = null,
    val worksheet_answer_filename: String? = null,
    val input_format: Int? = null
)
