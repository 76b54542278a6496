/*
 * Builds Readium decorations for a locator with a highlight or underline style, always marked
 * active, so the custom templates' element lambdas paint the tint rather than an empty box.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import org.readium.r2.navigator.Decoration
import org.readium.r2.shared.publication.Locator

object DecorationHelper {

    fun createHighlight(
        id: String,
        locator: Locator,
        tint: Int
    ): Decoration {
        return Decoration(
            id = id,
            locator = locator,
            style = Decoration.Style.Highlight(tint = tint, isActive = true)
        )
    }

    fun createUnderline(
        id: String,
        locator: Locator,
        tint: Int
    ): Decoration {
        return Decoration(
            id = id,
            locator = locator,
            style = Decoration.Style.Underline(tint = tint, isActive = true)
        )
    }
}
