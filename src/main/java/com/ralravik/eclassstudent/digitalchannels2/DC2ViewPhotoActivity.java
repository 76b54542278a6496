/*
 * Opens an AlbumPhotosFragment either over all photos or over a single album, depending on whether
 * the intent carries an AppAlbumID. The two helper calls run before the layout is set.
 * initialPhotoID and albumID are kept in public fields, so they stay readable after onCreate.
 */
package com.ralravik.eclassstudent.digitalchannels2;

import app.ToolbarActivity;
import app.album.AlbumPhotosFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.c_2;

import app.helper.ActivityHelper;
import com.ralravik.eclassstudent.R;

public class DC2ViewPhotoActivity extends ToolbarActivity {
	/**
	 * Stays -1 unless the intent has InitialPhotoID, and is forwarded to the fragment unchanged.
	 */
	public int initialPhotoID = -1;
	/**
	 * Read from the AppAlbumID extra. A value of -1 selects the photos-tab mode below.
	 */
	public int albumID = -1;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both helper calls come before setContentView, so anything they change is in place when
		// the layout is inflated.
		ActivityHelper.applyTheme(this);

		ActivityHelper.setupActivity(this);

		setContentView(R.layout.dc2_activity_view_photo);

		setTaskDescription(c_2.a0());

		// get intent data
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		int AppAccountID = -1;
		int AppStudentID = -1;
		// This local is separate from the albumID field. It comes from the AlbumID extra and is
		// forwarded only in album mode.
		int AlbumID = -1;

		if (extras != null) {
			AppAccountID = extras.getInt("AppAccountID", -1);
			AppStudentID = extras.getInt("AppStudentID", -1);

			initialPhotoID = extras.getInt("InitialPhotoID", -1);
			albumID = extras.getInt("AppAlbumID", -1);
			AlbumID = extras.getInt("AlbumID", -1);
		}

		// prepare fragment
		AlbumPhotosFragment fragment = new AlbumPhotosFragment();

		// prepare bundle data for use
		Bundle bundle = new Bundle();
		bundle.putInt("AppAccountID", AppAccountID);
		bundle.putInt("AppStudentID", AppStudentID);
		bundle.putInt("InitialPhotoID", initialPhotoID);

		// choose for photos or album photos
		if (albumID == -1)
			bundle.putBoolean("IsPhotosTab", true);
		else {
			bundle.putInt("AppAlbumID", albumID);
			bundle.putInt("AlbumID", AlbumID);
		}

		fragment.setArguments(bundle);

		//fragment transaction
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.dc_content_frame, fragment, null);
		transaction.commit();

	}
}
