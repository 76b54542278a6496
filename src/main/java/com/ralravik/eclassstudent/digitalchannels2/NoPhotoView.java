package com.ralravik.eclassstudent.digitalchannels2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * The two-argument constructor is the one layout inflation uses, so this view can be declared in
 * XML.
 */
public class NoPhotoView extends RelativeLayout {
    public NoPhotoView(Context context, AttributeSet attrs) {
        super(context,attrs);

        // Inflate
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // view is this view itself.
        View view = layoutInflater.inflate(2131558860, this, true);

        // Alter UI when "S" is listed
        if(MyApplication.whitelistedNames.contains("S"))
        {
            // set up logo watermark
            ImageView logo_watermark = view.findViewById(2131363033);
            // Only when "S" is in whitelistedNames are the watermark image and label colour
            // replaced; otherwise the inflated defaults stay.
            logo_watermark.setImageResource(2131231512);

            // set up text
            TextView imagefound_label = view.findViewById(2131363910);
            int color = context.getColor(2131100712);
            imagefound_label.setTextColor(color);
        }
    }
}
