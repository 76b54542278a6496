// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.navigator: Decoration, DecorableNavigator, R2BasicWebView,
// R2WebView), which the Maven registry does not serve.
package org.readium.r2.navigator

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.webkit.WebView
import kotlin.reflect.KClass
import org.readium.r2.shared.publication.Locator

data class Decoration(
    val id: String,
    val locator: Locator,
    val style: Style,
    val extras: Map<String, Any> = emptyMap(),
) {
    interface Style {
        interface Tinted { val tint: Int }
        interface Activable { val isActive: Boolean }
        data class Highlight(override val tint: Int, override val isActive: Boolean = false) : Style, Tinted, Activable
        data class Underline(override val tint: Int, override val isActive: Boolean = false) : Style, Tinted, Activable
    }
}

interface DecorableNavigator {
    fun <T : Decoration.Style> supportsDecorationStyle(style: KClass<T>): Boolean
    suspend fun applyDecorations(decorations: List<Decoration>, group: String)
    fun addDecorationListener(group: String, listener: Listener)
    fun removeDecorationListener(listener: Listener)

    interface Listener {
        fun onDecorationActivated(event: OnActivatedEvent): Boolean
    }

    data class OnActivatedEvent(
        val decoration: Decoration,
        val group: String,
        val rect: RectF? = null,
        val point: PointF? = null,
    )
}

/**
 * A plain WebView in this stub, unlike Readium's R2BasicWebView, which loads publication resources
 * and injects its reader scripts and decoration handling.
 */
open class R2BasicWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)

class R2WebView(context: Context, attrs: AttributeSet? = null) : R2BasicWebView(context, attrs)
