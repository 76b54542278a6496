/*
 * Defines the fixed palette of highlight and underline colours. Each colour has a name that goes
 * into requests and a hex code used for drawing, storage and lookup.
 */
package hk.obnelor.elibraryplusreader.data.models.highlight

import android.graphics.Color

enum class EPUBHighlightColor(val colorName: String, val hexCode: String) {
	HIGHLIGHT_YELLOW("yellow", "#FEF08A"),
	HIGHLIGHT_BLUE("blue", "#BFDBFE"),
	HIGHLIGHT_GREEN("green", "#BBF7D0"),
	HIGHLIGHT_RED("red", "#FBCFE8"),
	HIGHLIGHT_PURPLE("purple", "#EBDBFE"),
	/**
	 * UNDERLINE_RED has the same colourName as HIGHLIGHT_RED, so only hexCode tells them apart.
	 */
	UNDERLINE_RED("red", "#FF7878"),
	UNDERLINE_BLUE("blue", "#5073FD");

	fun getColorInt(): Int = Color.parseColor(hexCode)
	fun getType(): EPUBHighlightType = when (this) {
		HIGHLIGHT_YELLOW, HIGHLIGHT_BLUE, HIGHLIGHT_GREEN, HIGHLIGHT_RED, HIGHLIGHT_PURPLE ->
			EPUBHighlightType.HIGHLIGHT
		UNDERLINE_RED, UNDERLINE_BLUE -> EPUBHighlightType.UNDERLINE
	}
	
	companion object {
		/**
		 * The hex match ignores case, so "#fef08a" gives HIGHLIGHT_YELLOW, and the result is null
		 * when no entry matches.
		 */
		fun fromHexCode(hexCode: String): EPUBHighlightColor? = entries.find {
			it.hexCode.equals(hexCode, ignoreCase = true)
		}
	}
	
}
