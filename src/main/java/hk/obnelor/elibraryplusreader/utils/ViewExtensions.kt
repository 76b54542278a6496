/*
 * Converts dp and sp values to pixels using the application's display metrics, and switches a View
 * between VISIBLE and GONE.
 */
package hk.obnelor.elibraryplusreader.utils

import android.util.TypedValue
import android.view.View
import hk.obnelor.elibraryplusreader.ELibraryReader

/**
 * The Int versions truncate with toInt rather than rounding, so 3.dp at density 1.5 gives 4, not
 * 5.
 */
val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        ELibraryReader.applicationContext.resources.displayMetrics
    ).toInt()

val Int.sp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        ELibraryReader.applicationContext.resources.displayMetrics
    ).toInt()

/**
 * Reads as false for both INVISIBLE and GONE. Setting false always applies GONE, never INVISIBLE.
 */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * The Float versions keep the fraction, so 3f.dp at density 1.5 gives 4.5.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        ELibraryReader.applicationContext.resources.displayMetrics
    )

val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        ELibraryReader.applicationContext.resources.displayMetrics
    )

/** Shows the view, or hides it with GONE; the same as setting [isVisible]. */
@JvmName("setVisibleOrGone")
fun View.setVisible(visible: Boolean) {
    isVisible = visible
}
