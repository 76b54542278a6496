/*
 * Wraps an ImageViewerFragment and forwards the imagePath string extra from the launching intent
 * as its only argument. The fragment is shown in the image container of the homework image layout.
 */
package com.ralravik.eclassstudent.homework;

import app.ToolbarActivity;
import app.homework2.ImageViewerFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class EHomeworkImageActivity extends ToolbarActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ehomework_image_activity);

		// get intent data
		Intent intent = getIntent();
		// getStringExtra returns null when the key is absent, and that null is put into the bundle
		// as it is.
		String imagePath = intent.getStringExtra("imagePath");

		// forward to the image viewer fragment
		String TAG = MyApplication.appTag;
		Bundle bundle = new Bundle();
		bundle.putString("imagePath",imagePath);

		Fragment imageViewerFragment = new ImageViewerFragment();
		// Arguments are attached before the transaction commits, so the viewer can read imagePath
		// when it is created.
		imageViewerFragment.setArguments(bundle);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Any fragment already in imageContainer is replaced, and commit schedules the change
		// rather than running it immediately.
		transaction.replace(R.id.imageContainer, imageViewerFragment, null);
		transaction.commit();
		return;
	}

}
