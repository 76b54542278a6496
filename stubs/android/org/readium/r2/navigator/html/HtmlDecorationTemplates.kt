// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.navigator.html), which the Maven registry does not serve.
package org.readium.r2.navigator.html

import android.graphics.Color
import kotlin.reflect.KClass
import org.readium.r2.navigator.Decoration

data class HtmlDecorationTemplate(
    val layout: Layout,
    val width: Width = Width.WRAP,
    val element: (Decoration) -> String = { "<div/>" },
    val stylesheet: String? = null,
) {
    enum class Layout { BOUNDS, BOXES }
    enum class Width { WRAP, BOUNDS, VIEWPORT, PAGE }
}

class HtmlDecorationTemplates(private val styles: MutableMap<KClass<*>, HtmlDecorationTemplate> = mutableMapOf()) {
    operator fun <S : Decoration.Style> get(style: KClass<S>): HtmlDecorationTemplate? = styles[style]

    operator fun <S : Decoration.Style> set(style: KClass<S>, template: HtmlDecorationTemplate) {
        styles[style] = template
    }

    companion object {
        operator fun invoke(build: HtmlDecorationTemplates.() -> Unit): HtmlDecorationTemplates =
            HtmlDecorationTemplates().apply(build)
    }
}

/** The colour as a CSS rgba() value, with [alpha] in place of its own when given. */
fun Int.toCss(alpha: Double? = null): String =
    "rgba(${Color.red(this)}, ${Color.green(this)}, ${Color.blue(this)}, ${alpha ?: (Color.alpha(this) / 255.0)})"
