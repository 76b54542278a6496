package hk.obnelor.elibraryplusreader.presentation.reader

import android.webkit.WebView
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.data.models.ReaderSettings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects reader settings and applies them according to the book type: font size
 * and theme scripts for text content (re-navigating to the last requested location
 * when the font size changed), audio button constraints for text and image books,
 * and a UI refresh for interactive books.
 */
internal class FontSizeSettingsCollector(
    private val fragment: ReaderFragment,
    private val previousFontSize: Ref.ObjectRef<Float?>,
) : FlowCollector<ReaderSettings> {


    companion object {
        /**
         * Injects CSS font-size override and applies theme styles to the WebView via JS.
         */
        fun injectFontSizeAndTheme(
            ratio: Float,
            fragment: ReaderFragment,
            readerWebView: WebView
        ) {
            ReaderJSHelper.injectFontSizeOverrideCSS(readerWebView, ratio)
            // The theme comes from the fragment's readerSettings, not from the value being
            // emitted, so the two can differ.
            val isDarkTheme = fragment.readerSettings.theme == ReaderSettings.Theme.DARK
            ReaderJSHelper.applyLeadInImageBackgroundScript(readerWebView, isDarkTheme)
        }
    }

    /**
     * previousFontSize is shared with the caller, so the last applied ratio carries over from one
     * emission to the next.
     */
    override suspend fun emit(value: ReaderSettings) {
        val isTwoPageMode = fragment.getIsTwoPageMode()
        when (fragment.bookType) {
            BookType.TEXT -> {
                val fontSizeRatio: Float = value.fontSizeRatio

                // Every WebView the navigator holds gets the ratio, not only the visible one.
                fragment.forEachWebViewInReadium { webView ->
                    injectFontSizeAndTheme(fontSizeRatio, fragment, webView)
                }

                fragment.updateAudioPlayButtonConstraints(isTwoPageMode)

                // Re-jump to last visible position to refresh content after font size change.
                val last = previousFontSize.element
                // A null previous value means this is the first emission, so that one always
                // re-navigates. Equal ratios skip it, e.g. 1.2 followed by 1.2 does nothing.
                if (last == null || last != fontSizeRatio) {
                    fragment.lastRequestLocator?.let { locator ->
                        fragment.epubNavigatorFragment?.go(locator, false)
                        // disable animation.
                    }
                    // The ratio is recorded even when lastRequestLocator is null, so a later
                    // emission with the same ratio will not navigate.
                    previousFontSize.element = fontSizeRatio
                }
            }

            BookType.IMAGE -> {
                fragment.updateAudioPlayButtonConstraints(isTwoPageMode)
            }

            BookType.INTERACTIVE -> {
                fragment.updateUI(fragment.viewModel.uiState.value)
            }
        }
        // The theme is reloaded for every book type, after the type-specific step.
        fragment.reloadTheme()
    }
}
