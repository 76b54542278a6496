/*
 * Tells highlights apart from underlines and converts each to and from the lower-case string used
 * in storage and requests.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

enum class EPUBHighlightType {
	UNDERLINE,
	HIGHLIGHT;

	fun getType(): String = when (this) {
		UNDERLINE -> "underline"
		HIGHLIGHT -> "highlight"
	}
	
	companion object {
		/**
		 * Matching ignores case, so "Highlight" gives HIGHLIGHT, and any other value throws.
		 */
		fun fromString(value: String): EPUBHighlightType = when (value.lowercase()) {
			"underline" -> UNDERLINE
			"highlight" -> HIGHLIGHT
			else -> throw IllegalArgumentException("Unknown highlight type: $value")
		}
	}
}
