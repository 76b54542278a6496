/*
 * Reacts to taps on Readium decorations by finding the highlight whose id matches the tapped
 * decoration in the view model's current list, then, if the event has a rectangle, asking the
 * fragment to show the highlight palette there on the UI thread.
 */
package hk.obnelor.elibraryplusreader.presentation.reader

import android.graphics.Rect
import org.readium.r2.navigator.DecorableNavigator
import logging.AppLogger

/**
 * Opens the highlight palette when a highlight decoration is tapped.
 */
class DecorationInteractionListener(
    private val fragment: ReaderFragment
) : DecorableNavigator.Listener {

    override fun onDecorationActivated(event: DecorableNavigator.OnActivatedEvent): Boolean {
        AppLogger.d("[HIGHLIGHT] Decoration activated: ${event.decoration.id}")
        
        val highlightId = event.decoration.id
        // Decoration ids are used as highlight ids, so the lookup reads the latest snapshot of the
        // highlights state.
        val highlight = fragment.viewModel.highlights.value.find { it.id == highlightId }
        
        if (highlight == null) {
            AppLogger.e("[HIGHLIGHT] Could not find highlight with ID: $highlightId")
            // False reports the tap as not handled.
            return false
        }
        
        AppLogger.d("[HIGHLIGHT] Highlight found: $highlight")
        
        // This is called when user taps on a highlight
        AppLogger.d("[HIGHLIGHT] event.rect: ${event.rect}")
        
        // Top and bottom are ordered with min/max so a flipped RectF still gives a valid Rect,
        // e.g. top 300 and bottom 200 give 200..300; with no rect nothing is shown, yet true is
        // still returned.
        event.rect?.let { rect ->
            // Calculate the highlight rectangle coordinates
            val highlightRect = Rect(
                rect.left.toInt(),
                minOf(rect.top.toInt(), rect.bottom.toInt()),
                rect.right.toInt(),
                maxOf(rect.top.toInt(), rect.bottom.toInt())
            )
            
            AppLogger.d("[HIGHLIGHT] Original RectF: $rect")
            AppLogger.d("[HIGHLIGHT] Fixed Rect: $highlightRect")
            AppLogger.d("[HIGHLIGHT] Parent view dimensions: ${fragment.binding.root.width} x ${fragment.binding.root.height}")
            
            // Show the highlight palette on the UI thread
            fragment.requireActivity().runOnUiThread {
                fragment.showHighlightPalette(highlightRect, highlightId)
            }
        }
        return true
    }
}
