/*
 * Hosts a PhotoCommentFragment in the dc2 page layout and copies four integer IDs from the
 * launching intent into the fragment's arguments. The keys are passed on unchanged, so the
 * fragment reads them under the same names the caller used.
 */
package com.ralravik.eclassstudent.digitalchannels2;

import app.ToolbarActivity;
import app.album.PhotoCommentFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;

public class DC2CommentActivity extends ToolbarActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dc2_activity_page);

		setTaskDescription(c_2.a0());

		// get intent data
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Each ID starts at -1, so a missing extra, or a missing extras bundle, still reaches the
		// fragment as -1 rather than being left out of its arguments.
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
		PhotoCommentFragment fragment = new PhotoCommentFragment();

		// prepare bundle data for use
		Bundle bundle = new Bundle();
		bundle.putInt("AppAccountID", AppAccountID);
		bundle.putInt("AppStudentID", AppStudentID);
		bundle.putInt("AppPhotoID", AppPhotoID);
		bundle.putInt("PhotoID",photoID);

		// Arguments are attached before the transaction commits, so they are in place when the
		// fragment is created.
		fragment.setArguments(bundle);

		//fragment transaction
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in dc_content_frame before adding this one, and
		// commit schedules the change rather than running it at once.
		transaction.replace(R.id.dc_content_frame, fragment, null);
		transaction.commit();
	}
}
