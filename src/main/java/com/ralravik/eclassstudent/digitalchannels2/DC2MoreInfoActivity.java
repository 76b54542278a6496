/*
 * Hosts a PhotoInfoFragment in the dc2 page layout and forwards the same four integer IDs from the
 * launching intent as its arguments. The keys keep their incoming names, and any ID the intent
 * lacks is passed as -1.
 */
package com.ralravik.eclassstudent.digitalchannels2;

import app.ToolbarActivity;
import app.album.PhotoInfoFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;

public class DC2MoreInfoActivity extends ToolbarActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dc2_activity_page);

		setTaskDescription(c_2.a0());

		// get intent data
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// The -1 defaults cover both a missing key and a null extras bundle, so all four keys are
		// always present in the fragment's arguments.
		int AppAccountID = -1;
		int AppStudentID = -1;
		int AppPhotoID = -1;
		int photoID = -1;

		if(extras != null)
		{
			AppAccountID = extras.getInt("AppAccountID",-1);
			AppStudentID = extras.getInt("AppStudentID",-1);
			AppPhotoID = extras.getInt("AppPhotoID",-1);
			photoID = extras.getInt("PhotoID",-1);
		}

		// prepare fragment
		PhotoInfoFragment fragment = new PhotoInfoFragment();

		// prepare bundle data for use
		Bundle bundle = new Bundle();
		bundle.putInt("AppAccountID", AppAccountID);
		bundle.putInt("AppStudentID", AppStudentID);
		bundle.putInt("AppPhotoID", AppPhotoID);
		bundle.putInt("PhotoID",photoID);

		// Set before commit, so the fragment can read the IDs when it is created.
		fragment.setArguments(bundle);

		//fragment transaction
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Swaps out whatever fragment is in dc_content_frame, and commit queues the change on the
		// main thread.
		transaction.replace(R.id.dc_content_frame, fragment, null);
		transaction.commit();
	}
}
