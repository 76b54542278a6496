// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.navigator.epub: EpubNavigatorFragment, EpubNavigatorFactory),
// which the Maven registry does not serve. A plain renderer: one web view showing one reading-order resource at a time.
package org.readium.r2.navigator.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.readium.r2.navigator.DecorableNavigator
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.html.HtmlDecorationTemplates
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

class EpubNavigatorFragment internal constructor(
    val publication: Publication,
    initialLocator: Locator?,
    private val listener: Listener?,
    val configuration: Configuration,
) : Fragment(), DecorableNavigator {

    class Configuration(var decorationTemplates: HtmlDecorationTemplates = HtmlDecorationTemplates()) {
        internal val javascriptInterfaces = mutableMapOf<String, (Link) -> Any?>()

        /** Each resource's web view gets the factory's object under [name] before its page loads. */
        fun registerJavascriptInterface(name: String, factory: (Link) -> Any?) {
            javascriptInterfaces[name] = factory
        }

        companion object {
            operator fun invoke(build: Configuration.() -> Unit): Configuration = Configuration().apply(build)
        }
    }

    interface Listener {
        fun onJumpToLocator(locator: Locator) {}
    }

    private var index = indexOf(initialLocator).coerceAtLeast(0)
    private val _currentLocator = MutableStateFlow(locatorAt(index, initialLocator))
    val currentLocator: StateFlow<Locator> = _currentLocator
    private var webView: R2WebView? = null
    private val decorations = mutableMapOf<String, List<Decoration>>()
    private val decorationListeners = mutableMapOf<DecorableNavigator.Listener, String>()

    private fun indexOf(locator: Locator?): Int =
        locator?.let { l -> publication.readingOrder.indexOfFirst { it.href.toString() == l.href.toString().substringBefore('#') } } ?: 0

    private fun locatorAt(i: Int, from: Locator? = null): Locator {
        val link = publication.readingOrder[i]
        val size = publication.readingOrder.size
        val locations = Locator.Locations(
            progression = from?.locations?.progression ?: 0.0, position = i + 1, totalProgression = i.toDouble() / size)
        return Locator(link.href, from?.mediaType ?: link.mediaType ?: org.readium.r2.shared.util.mediatype.MediaType.XHTML,
            link.title, locations, from?.text ?: Locator.Text())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        webView = R2WebView(inflater.context).also { frame.addView(it, FrameLayout.LayoutParams(-1, -1)) }
        show()
        return frame
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    private fun show() {
        val link = publication.readingOrder[index]
        configuration.javascriptInterfaces.forEach { (name, factory) ->
            factory(link)?.let { webView?.addJavascriptInterface(it, name) }
        }
        val html = publication.get(link)?.let { r -> kotlinx.coroutines.runBlocking { r.read().getOrNull() } }
        webView?.loadDataWithBaseURL("file:///${link.href}", html?.let { String(it) } ?: "", "application/xhtml+xml", "UTF-8", null)
    }

    private fun moveTo(i: Int, from: Locator? = null): Boolean {
        if (i !in publication.readingOrder.indices) return false
        index = i
        _currentLocator.value = locatorAt(i, from)
        show()
        return true
    }

    /**
     * Unlike Readium, the page is not scrolled to the locator's fragment or progression; an href
     * outside the reading order gives false.
     */
    fun go(locator: Locator, animated: Boolean = false): Boolean {
        val i = indexOf(locator)
        if (i < 0) return false
        listener?.onJumpToLocator(locator)
        return moveTo(i, locator)
    }

    /**
     * Steps a whole resource, not a page as Readium does.
     */
    fun goForward(animated: Boolean = false): Boolean = moveTo(index + 1)

    fun goBackward(animated: Boolean = false): Boolean = moveTo(index - 1)

    /**
     * Always gives null, unlike Readium, which returns the script's result; the script still runs
     * in the shown page.
     */
    suspend fun evaluateJavascript(script: String): String? {
        webView?.evaluateJavascript(script, null)
        return null
    }

    override fun <T : Decoration.Style> supportsDecorationStyle(style: KClass<T>): Boolean =
        configuration.decorationTemplates[style] != null

    /**
     * Unlike Readium, which draws them in the page, this only keeps the list by group, and no
     * listener is ever called.
     */
    override suspend fun applyDecorations(decorations: List<Decoration>, group: String) {
        this.decorations[group] = decorations
    }

    override fun addDecorationListener(group: String, listener: DecorableNavigator.Listener) {
        decorationListeners[listener] = group
    }

    override fun removeDecorationListener(listener: DecorableNavigator.Listener) {
        decorationListeners.remove(listener)
    }
}

class EpubNavigatorFactory(val publication: Publication) {
    fun createFragmentFactory(
        initialLocator: Locator?,
        listener: EpubNavigatorFragment.Listener? = null,
        configuration: EpubNavigatorFragment.Configuration = EpubNavigatorFragment.Configuration(),
    ): FragmentFactory = object : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            if (className == EpubNavigatorFragment::class.java.name)
                EpubNavigatorFragment(publication, initialLocator, listener, configuration)
            else super.instantiate(classLoader, className)
    }
}
