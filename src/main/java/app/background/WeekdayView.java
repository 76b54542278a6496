/*
 * Draws one weekday header cell: a background band and a centred label taken from a shared String
 * array by index.
 */
package app.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import app.dispatch2.TaggedHandler;

public final class WeekdayView extends View
{
    public Paint paint;
    /**
     * payload must be a String[] with an entry at index, or onDraw throws ClassCastException or
     * ArrayIndexOutOfBoundsException.
     */
    public TaggedHandler labels;
    public int index;

    public RectF bounds;

    public int backgroundColor;

    public int textColor;

    public int textSize;

    private int getTextHeight()
    {
        return (int)(-this.paint.ascent()+this.paint.descent());
    }

    public WeekdayView(Context ctx)
    {
        super(ctx);
    }

    @Override
    public final void onDraw(Canvas c)
    {
        super.onDraw(c);

        RectF bounds = this.bounds;

        bounds.set(0, 0, this.getWidth(), this.getHeight());
        // Shrinks the rectangle by one pixel at top and bottom, leaving a thin gap above and below
        // the background.
        bounds.inset(0, 1);

        Paint paint = this.paint;

        paint.setColor(this.backgroundColor);
        c.drawRect(bounds, paint);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(this.textSize);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
        paint.setColor(this.textColor);

        String s = ((String[])this.labels.payload)[this.index];
        int textX = (int)(bounds.left)+((int)bounds.width() >> 1)-((int)paint.measureText(s)>>1);
        // The baseline is the height minus half the free vertical space minus the font's bottom.
        int textY = (int)(getHeight()-(getHeight()-this.getTextHeight())/2-paint.getFontMetrics().bottom);

        c.drawText(s, textX, textY, paint);
    }

    public void setData(int index)
    {
        this.index = index;
    }
}
