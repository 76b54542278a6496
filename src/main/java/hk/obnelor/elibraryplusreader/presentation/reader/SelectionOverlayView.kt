package hk.obnelor.elibraryplusreader.presentation.reader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Transparent overlay view that draws the merged selection highlight rectangles
 * with draggable handles at the bottom corners of the first and last rectangle.
 *
 * Touch behaviour:
 * - No rects: touches are handled by the default View handling
 * - Touches near a handle start dragging that handle; other touches fall through to the default handling
 * - Handle drag: onHandleDrag(handle, x, y) called with the touch coordinates in this view
 */
class SelectionOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class Handle { START, END }

    interface OnHandleDragListener {
        /** Called when a handle is grabbed and while it is dragged; x/y are touch coordinates in the view. */
        fun onHandleDrag(which: Handle, x: Float, y: Float)
        /** Called when the user lifts the finger from a handle. */
        fun onHandleDragEnd(which: Handle)
    }

    var onHandleDragListener: OnHandleDragListener? = null

    private val rects = mutableListOf<RectF>()

    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // This literal fits in Int; the next two exceed Int.MAX_VALUE, become Long and so need
        // toInt().
        color = 0x73007AFF
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f * resources.displayMetrics.density
        color = 0xA0007AFF.toInt()
    }

    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val handleBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = 0xFF007AFF.toInt()
    }

    private val cornerRadius = 2f * resources.displayMetrics.density
    private val handleRadius = 8f * resources.displayMetrics.density
    /** Touch detection radius in View pixels */
    private val handleTouchRadius = 24f * resources.displayMetrics.density

    // Computed handle centres from first/last merged rect
    private var startHandleCx = 0f
    private var startHandleCy = 0f
    private var endHandleCx = 0f
    private var endHandleCy = 0f

    private var draggingHandle: Handle? = null

    private fun isNearHandle(x: Float, y: Float, cx: Float, cy: Float): Boolean {
        val dx = x - cx
        val dy = y - cy
        // Compares squared distances to avoid a square root; the touch radius is three times the
        // drawn radius.
        return dx * dx + dy * dy <= handleTouchRadius * handleTouchRadius
    }

    // Merge adjacent rects on the same line so inter-word margins are filled,
    // then sort top-to-bottom, then left-to-right so rects[0] is always the true start.
    private fun mergeRects(source: List<RectF>): List<RectF> {
        if (source.isEmpty()) return emptyList()
        val maxHeightDelta = 2f * resources.displayMetrics.density
        val lines = mutableMapOf<Int, MutableList<RectF>>()
        for (r in source) {
            // Rects are bucketed by top into maxHeightDelta-sized bands; with density 2 a top of
            // 10px lands in band 2.
            lines.getOrPut((r.top / maxHeightDelta).toInt()) { mutableListOf() }.add(RectF(r))
        }
        val merged = mutableListOf<RectF>()
        // Bucket iteration order does not matter because the final sort reorders everything.
        for ((_, lineRects) in lines) {
            if (lineRects.size > 1) {
                lineRects.sortBy { it.left }
            }
            var current: RectF? = null
            for (r in lineRects) {
                val cur = current
                if (cur == null) {
                    current = RectF(r)
                } else if (r.left <= cur.right + maxHeightDelta && abs(r.top - cur.top) <= maxHeightDelta) {
                    cur.right = max(cur.right, r.right)
                    cur.top = min(cur.top, r.top)
                    cur.bottom = max(cur.bottom, r.bottom)
                } else {
                    // The finished run is added when the next rect is too far away to join it.
                    merged.add(cur)
                    current = RectF(r)
                }
            }
            current?.let { merged.add(it) }
        }
        // Ordering by top then left keeps rects[0] the start and the last rect the end, which
        // onDraw relies on.
        merged.sortWith(
            compareBy<RectF> { it.top }
                .thenBy { it.left }
        )
        return merged
    }

    fun clearAll() {
        rects.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rects.isEmpty()) return

        // Handles use the first and last merged rect, so updateRects must have run mergeRects
        // first.
        val firstRect = rects.first()
        var lastRect = firstRect
        for (r in rects) {
            lastRect = r
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, rectPaint)
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, borderPaint)
        }

        // Recompute handle centres
        startHandleCx = firstRect.left
        startHandleCy = firstRect.bottom
        canvas.drawCircle(startHandleCx, startHandleCy, handleRadius, handlePaint)
        canvas.drawCircle(startHandleCx, startHandleCy, handleRadius, handleBorderPaint)

        endHandleCx = lastRect.right
        endHandleCy = lastRect.bottom
        canvas.drawCircle(endHandleCx, endHandleCy, handleRadius, handlePaint)
        canvas.drawCircle(endHandleCx, endHandleCy, handleRadius, handleBorderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (rects.isEmpty()) return super.onTouchEvent(event)
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y
                when {
                    // START is tested first, so when both handles lie within the touch radius,
                    // START wins.
                    isNearHandle(x, y, startHandleCx, startHandleCy) -> {
                        draggingHandle = Handle.START
                        // Stops a scrolling parent from intercepting the rest of the drag gesture.
                        parent.requestDisallowInterceptTouchEvent(true)
                        onHandleDragListener?.onHandleDrag(Handle.START, x, y)
                        // Returning true on ACTION_DOWN is what makes this view receive the
                        // following MOVE and UP events.
                        true
                    }
                    isNearHandle(x, y, endHandleCx, endHandleCy) -> {
                        draggingHandle = Handle.END
                        parent.requestDisallowInterceptTouchEvent(true)
                        onHandleDragListener?.onHandleDrag(Handle.END, x, y)
                        true
                    }
                    // Everything else falls through to the default handling.
                    else -> super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val h = draggingHandle
                if (h != null) {
                    onHandleDragListener?.onHandleDrag(h, event.x, event.y)
                    true
                } else {
                    super.onTouchEvent(event)
                }
            }
            // CANCEL is treated like UP so the listener always gets onHandleDragEnd for a started
            // drag.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val h = draggingHandle
                if (h != null) {
                    onHandleDragListener?.onHandleDragEnd(h)
                }
                draggingHandle = null
                // Released even when no drag was active.
                parent.requestDisallowInterceptTouchEvent(false)
                // Still consume so the tap-up doesn't pass through while dragging
                h != null
            }
            else -> super.onTouchEvent(event)
        }
    }

    /** Sets the highlight rects and redraws the overlay. Rects should already be in View pixel coordinates. */
    fun updateRects(newRects: List<RectF>) {
        // Old rects are dropped first; mergeRects works on copies, so the caller's list is
        // untouched.
        rects.clear()
        val mergedRects = mergeRects(newRects)
        rects.addAll(mergedRects)
        invalidate()
    }
}
