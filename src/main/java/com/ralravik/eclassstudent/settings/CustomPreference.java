/*
 * Binds the summary field as the row title and shows or hides the value view according to the
 * visible flag.
 */
package com.ralravik.eclassstudent.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

public class CustomPreference extends Preference{
	
	public String summary;
	/**
	 * Must be set before the row is bound, because a null Boolean throws when it is unboxed in
	 * onBindView.
	 */
	public Boolean visible; 
	public TextView valueView;
	
	public CustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public final void onBindView(View view) {
        super.onBindView(view);
        
        TextView title = (TextView)view.findViewById(R.id.email_title);
        valueView = (TextView)view.findViewById(R.id.email_summary);
        
        title.setText(summary);
        if(visible){
            valueView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the value view's space in the row, unlike GONE.
            valueView.setVisibility(View.INVISIBLE);
        }

    }
}
