// Stand-in for the datetimepicker library's RadialPickerLayout (com.sleepbot.datetimepicker, not
// served by the registry): the time dial view; the app's time picker uses the platform dialog,
// so only the called member is here.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
    public boolean vibrate;

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
