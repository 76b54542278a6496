/*
 * Turns page-slider drags into navigation: while dragging, a tooltip is shown for text and image
 * books, and on release the slider value is mapped by book type to a locator for the EPUB
 * navigator or to a page number for the view model.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.widget.FrameLayout
import com.google.android.material.slider.Slider
import hk.obnelor.elibraryplusreader.data.models.BookType
import hk.obnelor.elibraryplusreader.utils.setVisible

class SliderTouchListener(
    private val tooltipContainer: FrameLayout?,
    private val fragment: ReaderFragment
) : Slider.OnSliderTouchListener {

    /**
     * Both callbacks force-unwrap tooltipContainer, so it must be non-null once touches arrive.
     */
    override fun onStartTrackingTouch(slider: Slider) {
        // SHOW tooltip when dragging starts (text and image books only)
        tooltipContainer!!.setVisible(fragment.bookType == BookType.TEXT || fragment.bookType == BookType.IMAGE)
    }

    override fun onStopTrackingTouch(slider: Slider) {
        // HIDE tooltip when dragging stops
        tooltipContainer!!.setVisible(false)

        when (fragment.bookType) {

            BookType.TEXT -> {
                val locator = fragment.getLocatorForProgression(slider.value)
                if (locator != null) {
                    // Navigation is posted to the slider so it runs after the current touch
                    // callback returns; a null locator leaves the reader where it is.
                    slider.post { fragment.epubNavigatorFragment?.go(locator, true) }
                }
            }

            BookType.IMAGE -> {
                val book = fragment.viewModel.uiState.value.book
                val isRightToLeft = book?.displaySettings?.isRightToLeft ?: false
                // Right-to-left image books read the slider mirrored, e.g. a value of 0.25 becomes
                // progression 0.75.
                val correctedProgression = if (isRightToLeft) {
                    1.0f - slider.value
                } else {
                    slider.value
                }
                
                val locator = fragment.getLocatorForProgression(correctedProgression)
                if (locator != null) {
                    slider.post {
                        fragment.setLoadingState(true, "User started moving page slider for image book")
                        fragment.epubNavigatorFragment?.go(locator, true)
                    }
                }
            }

            BookType.INTERACTIVE -> {
                val pageCount = fragment.viewModel.uiState.value.pages.size
                // The value is normalized across the slider range, scaled by page count, made
                // 1-based and then clamped to 1..pageCount; e.g. range 0..1, value 0.5 and 10
                // pages give 6, while value 1.0 gives 11, clamped to 10.
                val progress =
                    ((slider.value - slider.valueFrom) / (slider.valueTo - slider.valueFrom) * pageCount).toInt() + 1
                val targetPage = when {
                    progress <= 0 -> 1
                    progress >= pageCount -> pageCount
                    else -> progress
                }
                slider.post {
                    fragment.viewModel.navigateToPageForInteractiveBook(targetPage)
                }
            }
        }
    }

}
