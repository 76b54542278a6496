/*
 * Builds Readium HTML decoration templates that draw highlights as translucent tinted boxes and
 * underlines as bottom borders. Each template gets a class name made unique by a counter shared by
 * both builders. Its stylesheet sizes that class from the horizontal padding and corner radius.
 * Its element lambda reads each decoration's style at render time to choose the tint and whether
 * to paint at all.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.graphics.Color
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.html.HtmlDecorationTemplate
import org.readium.r2.navigator.html.toCss

object CustomHTMLDecorationTemplates {
    /**
     * Shared by both builders and never reset, so on a fresh object the first highlight template
     * gets class epubkit-highlight-1 and a later underline template gets epubkit-underline-2.
     */
    private var classNamesId = 0

    private fun makeUniqueClassName(key: String): String {
        return "epubkit-$key-${++classNamesId}"
    }

    /**
     * Creates a custom highlight decoration template.
     */
    fun createHighlightTemplate(
        defaultTint: Int = Color.YELLOW,
        padding: Int = 1,
        lineWeight: Int = 2,
        cornerRadius: Int = 3,
        alpha: Double = 0.5
    ): HtmlDecorationTemplate {
        val className = makeUniqueClassName("highlight")

        // Padding in pixels, applied horizontally
        val paddingPx = Padding(left = padding, right = padding)

        // With padding 1 the stylesheet sets margin-left -1px and padding-right 2px, so each box
        // starts 1px left of the text and ends 1px right of it. Top and bottom stay 0 because only
        // left and right are set. The tint falls back to defaultTint when the style is not Tinted
        // and is drawn at alpha 0.5. An inactive style gives an empty inline style, so the box
        // keeps its size but shows no background.
        return HtmlDecorationTemplate(
            layout = HtmlDecorationTemplate.Layout.BOXES,
            element = { decoration ->
                val tint = (decoration.style as? Decoration.Style.Tinted)?.tint ?: defaultTint
                val isActive = (decoration.style as? Decoration.Style.Activable)?.isActive ?: true

                // Only apply background-color if the style is active (defaults to true)
                """<div class="$className" style="${if (isActive) {
                    "background-color: ${tint.toCss(alpha)} !important;"
                } else ""}"/>"""
            },
            stylesheet = """
            .$className {
                margin-left: -${paddingPx.left}px;
                padding-right: ${paddingPx.left + paddingPx.right}px;
                margin-top: -${paddingPx.top}px;
                padding-bottom: ${paddingPx.top + paddingPx.bottom}px;
                border-radius: ${cornerRadius}px;
                box-sizing: border-box;
                /* Ensure text color is preserved */
                color: inherit !important;
                /* Use mix-blend-mode to better blend with text */
                mix-blend-mode: multiply;
            }
            .$className.glossary {
                color: inherit !important;
            }
            """.trimIndent()
        )
    }

    /**
     * Creates a custom underline decoration template.
     */
    fun createUnderlineTemplate(
        defaultTint: Int = Color.BLUE,
        padding: Int = 1,
        lineWeight: Int = 2,
        cornerRadius: Int = 3
    ): HtmlDecorationTemplate {
        val className = makeUniqueClassName("underline")

        // Padding in pixels, applied horizontally
        val paddingPx = Padding(left = padding, right = padding)

        // Uses the same box geometry as the highlight template. An active style instead draws a
        // bottom border lineWeight pixels thick, 2px solid by default, with no alpha override and
        // no blend mode, so only the border marks the text.
        return HtmlDecorationTemplate(
            layout = HtmlDecorationTemplate.Layout.BOXES,
            element = { decoration ->
                val tint = (decoration.style as? Decoration.Style.Tinted)?.tint ?: defaultTint
                val isActive = (decoration.style as? Decoration.Style.Activable)?.isActive ?: true

                // Only apply border-bottom if the style is active (defaults to true)
                """<div class="$className" style="${if (isActive) {
                    "border-bottom: ${lineWeight}px solid ${tint.toCss()};"
                } else ""}"/>"""
            },
            stylesheet = """
            .$className {
                margin-left: -${paddingPx.left}px;
                padding-right: ${paddingPx.left + paddingPx.right}px;
                margin-top: -${paddingPx.top}px;
                padding-bottom: ${paddingPx.top + paddingPx.bottom}px;
                border-radius: ${cornerRadius}px;
                box-sizing: border-box;
                /* Ensure text color is preserved */
                color: inherit !important;
            }
            .$className.preserve-color {
                color: inherit !important;
            }
            """.trimIndent()
        )
    }

    /**
     * Simple padding data class.
     * Values are in pixels.
     */
    data class Padding(
        val left: Int = 0,
        val top: Int = 0,
        val right: Int = 0,
        val bottom: Int = 0
    )
}
