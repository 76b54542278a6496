/*
 * Shows a list of dropdown choices without dividers, built from static fields that a caller fills
 * in before starting the activity. The items and mode go to a DropdownAdapter, and item clicks go
 * to an ItemClickListener built with the value 2 and this activity.
 */
package com.ralravik.eclassstudent.dropdownlist;

import app.background.ItemClickListener;
import app.adapter.DropdownAdapter;
import app.holder.ObjectHolder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.ralravik.eclassstudent.R;
import java.util.ArrayList;

public class DropdownListActivity extends Activity {
	/**
	 * Static so the caller can fill it before launching. If it is still null, the activity
	 * finishes at once without a layout.
	 */
	public static ArrayList items;
	public static int mode;
	public static ObjectHolder dropdownData;
	public ListView listView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(items == null)
		{
			// Returning right after finish stops setContentView and the list setup from running
			// with no data.
			finish();
			return;
		}

		// prepare layout
		setContentView(R.layout.activity_dropdown_list);

		// prepare list view
		listView = findViewById(R.id.dropdown_list);
		// Together with the zero divider height, this removes the row separators.
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// prepare adapter
		DropdownAdapter listAdapter = new DropdownAdapter(this, items,mode);

		// feed adapter with data
		listView.setAdapter(listAdapter);

		// set item click listener
		listView.setOnItemClickListener(new ItemClickListener(2, this));
	}

}
