/*
 * RelativeLayout parameters that also carry anchorInfo and can take their width and height from a
 * TypedArray through the BaseAttributes hook.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class AttrLayoutParams extends RelativeLayout.LayoutParams implements BaseAttributes {

    public AnchorInfo anchorInfo;

    public AttrLayoutParams(int w, int w2) {
        super(w, w2);
    }

    public AttrLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
        // A default of 0 means a missing width or height attribute yields size 0 rather than an
        // exception.
        this.width = a.getLayoutDimension(widthAttr, 0);
        this.height = a.getLayoutDimension(heightAttr, 0);
    }
}
