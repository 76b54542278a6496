/*
 * Fixed set of bookmark highlight colours, each with a name and a hex string that converts to an
 * Android colour int.
 */
package hk.obnelor.elibraryplusreader.data.models.bookmark

import android.graphics.Color

enum class EPUBBookmarkColor(val colorName: String, val hexCode: String) {
    BOOKMARK_BLUE("blue", "#328BEF"),
    BOOKMARK_YELLOW("yellow", "#FAD851"),
    BOOKMARK_RED("red", "#FF7878");

    fun getColorInt(): Int {
        return Color.parseColor(hexCode)
    }

    companion object {
        /**
         * Matching ignores case, so "#fad851" finds BOOKMARK_YELLOW, and an unknown code gives
         * null.
         */
        fun fromHexCode(hexCode: String): EPUBBookmarkColor? {
            return entries.firstOrNull { it.hexCode.equals(hexCode, ignoreCase = true) }
        }
    }
}
