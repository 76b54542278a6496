/*
 * Compound view that inflates the dc2 no-photo layout into itself. When the application's
 * whitelistedNames collection contains "S", it swaps the watermark image and the label colour.
 */
package com.ralravik.eclassstudent.digitalchannels2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class NoPhotoView extends RelativeLayout {
    /**
     * This two-argument constructor lets the view be declared in XML layouts.
     */
    public NoPhotoView(Context context, AttributeSet attrs) {
        super(context,attrs);

        // Inflate
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root and attachToRoot true, the inflated views become children of this
        // RelativeLayout, and the returned view is that same root.
        View view = layoutInflater.inflate(R.layout.dc2_no_photo_view, this, true);

        // Alter UI when "S" is listed
        if(MyApplication.whitelistedNames.contains("S"))
        {
            // set up logo watermark
            ImageView logo_watermark = view.findViewById(R.id.dc2_logo_watermark);
            logo_watermark.setImageResource(R.drawable.dc2_logo_watermark_s);

            // set up text
            TextView imagefound_label = view.findViewById(R.id.dc2_no_photo_label);
            // Context.getColor(int) requires API level 23 or later.
            int color = context.getColor(R.color.empty_title_s);
            imagefound_label.setTextColor(color);
        }
    }
}
