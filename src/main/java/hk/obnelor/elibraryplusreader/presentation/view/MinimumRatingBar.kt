/*
 * A rating bar that starts at five stars and keeps touch input from leaving it below one. The init
 * block sets the starting rating and tints the filled, secondary and background star layers from
 * app colour resources. onTouchEvent steps in on drag and release events. It holds the rating at
 * one either by consuming the event or by correcting the rating after the default handling runs.
 */
package hk.obnelor.elibraryplusreader.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatRatingBar
import hk.obnelor.elibraryplusreader.R
import logging.AppLogger

class MinimumRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.ratingBarStyle
) : AppCompatRatingBar(context, attrs, defStyleAttr) {

    init {
        rating = 5f
        progressTintList = context.getColorStateList(R.color.elpr_yellow)
        secondaryProgressTintList = context.getColorStateList(
            R.color.elpr_rating_background_color
        )
        progressBackgroundTintList = context.getColorStateList(
            R.color.elpr_rating_background_color
        )
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Converts the touch x into star units. The inner width is split per star with
                // integer division, so with width 500, no padding and five stars each star is 100
                // px, and x = 50 gives 0.5.
                val startRating = (event.x - paddingLeft) / ((width - paddingLeft - paddingRight) / numStars)
                if (startRating < 1) {
                    // A drag left of the first star is held at a rating of one.
                    AppLogger.shared.debug("startRating below 1: $startRating, preventing update")
                    rating = 1f
                    // Consuming the event keeps the base class from moving the rating below one on
                    // this move.
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                AppLogger.shared.debug("RatingBar ACTION_UP event, with rating: $rating")
                // Calls performClick on release so click listeners and accessibility services see
                // the touch as a click.
                performClick()

                // A rating already under one is set to one, and the default release handling is
                // skipped.
                if (rating < 1f) {
                    rating = 1f
                    return true
                }

                // A release left of the first star is also held at a rating of one.
                val handled = super.onTouchEvent(event)
                // The base class may set the rating from the release position, so the result is
                // clamped again after it runs.
                if (rating < 1f) {
                    rating = 1f
                }
                return handled
            }
        }

        // Default handling
        return super.onTouchEvent(event)
    }
}
