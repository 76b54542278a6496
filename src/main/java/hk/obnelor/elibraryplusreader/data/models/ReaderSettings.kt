/*
 * Serializable reader display preferences, with a fixed background and text colour pair for each
 * theme.
 */
package hk.obnelor.elibraryplusreader.data.models

import kotlinx.serialization.Serializable

@Serializable
data class ReaderSettings(
    var fontSizeRatio: Float = 2.0f,
    var theme: Theme = Theme.LIGHT,
    var columnCount: Int = 1
) {
    @Serializable
    enum class Theme {
        LIGHT, DARK, SEPIA, PALE
    }

    // Background and text colour for the current theme
    fun getThemeColors(): Pair<String, String> {
        // The when covers all four themes with no else branch, so a new Theme constant must get a
        // pair here.
        return when (theme) {
            Theme.LIGHT -> Pair("#FFFFFF", "#000000")
            Theme.DARK -> Pair("#212B35", "#D4D4D4")
            Theme.SEPIA -> Pair("#F4ECD8", "#5C4B37")
            Theme.PALE -> Pair("#FFF9F0", "#2C3E50")
        }
    }
}
