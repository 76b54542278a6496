package hk.obnelor.elibraryplusreader.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every flag defaults to enabled and isRightToLeft to false, so a no-argument instance, or JSON
 * missing these fields, turns on every feature with left-to-right paging. New properties need
 * defaults to keep older JSON decodable.
 */
@Parcelize
@Serializable
data class EPUBDisplaySettings(
    val enableDisplayMode: Boolean = true,  // true if the display mode settings (e.g. scrolling, snap-ing) for the EPUB should be enabled
    val enableZoom: Boolean = true, // true if the pinch and zoom on the EPUB is enabled
    val enableSearch: Boolean = true,  // true if the search function for the EPUB should be enabled
    val enableThemeSetting: Boolean = true, // true if the theme settings bottom bar is available.
    val enableHighlight: Boolean = true, // true if the highlight feature is available
    val enableFontSize: Boolean = true, // true if the font size is available
    val enableGlossary: Boolean = true, // true if the tap to show glossary feature is available.
    val enableTTS: Boolean = true, // true if the text-to-speech feature is available.
    val enableToc: Boolean = true, // true if the Table of content page is available.
    val isRightToLeft: Boolean = false, // Controls the swipe direction for pagination. Set to true for right-to-left
) : Parcelable
