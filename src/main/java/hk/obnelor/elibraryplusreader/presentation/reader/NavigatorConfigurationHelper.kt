package hk.obnelor.elibraryplusreader.presentation.reader

import logging.AppLogger
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.navigator.html.HtmlDecorationTemplates

/**
 * The assigned set holds only the highlight and underline templates. Each call creates new class
 * names, so styles from earlier calls are never reused.
 */
object NavigatorConfigurationHelper {

    /**
     * Configures custom HTML decoration templates on an EPUB navigator,
     * replacing the highlight and underline templates with custom styling.
     *
     * @param config The configuration to apply custom decoration styles to
     */
    fun configureCustomDecorationStyles(config: EpubNavigatorFragment.Configuration) {
        // Replace the decoration templates with custom highlight and underline templates
        config.decorationTemplates = HtmlDecorationTemplates {
            set(
                Decoration.Style.Highlight::class,
                CustomHTMLDecorationTemplates.createHighlightTemplate()
            )
            set(
                Decoration.Style.Underline::class,
                CustomHTMLDecorationTemplates.createUnderlineTemplate()
            )
        }

        // Log that custom styles were configured
        AppLogger.log("[CustomHighlightStyle] Custom decoration styles configured")
    }
}
