/*
 * Draws a solid colored line under each line of spanned text. The Paint it receives is shared, so
 * its color, style and width are saved first and restored afterwards.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.note.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

class ColoredUnderlineSpan(
    private val color: Int,
    private val thickness: Float = 3f
) : LineBackgroundSpan {

    override fun drawBackground(
        c: Canvas,
        p: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lnum: Int
    ) {
        val oldColor = p.color
        val oldStyle = p.style
        val oldWidth = p.strokeWidth

        p.color = color
        p.style = Paint.Style.STROKE
        p.strokeWidth = thickness

        // The underline is as wide as the text from start to end on this line, beginning at the
        // line's left edge.
        val textWidth = p.measureText(text, start, end)
        val xStart = left.toFloat()
        // The line sits one thickness below the baseline, so with the default it is drawn 3 px
        // under the baseline.
        val yPos = baseline.toFloat() + thickness

        c.drawLine(xStart, yPos, xStart + textWidth, yPos, p)

        p.color = oldColor
        p.style = oldStyle
        p.strokeWidth = oldWidth
    }
}
