/*
 * Shows a ChatImageFragment in the image container of the group message image layout. When the
 * launching intent's extras include an attachmentPath string, the fragment gets that whole extras
 * bundle as its arguments.
 */
package com.ralravik.eclassstudent.groupmessage;

import app.groupmessage.ChatImageFragment;
import app.groupmessage.GroupImageCallback;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.c_2;

import app.helper.ActivityHelper;

import app.ToolbarActivity;
import com.ralravik.eclassstudent.R;

public class GroupMessageImageActivity extends ToolbarActivity implements GroupImageCallback {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    ActivityHelper.applyTheme(this);

        setContentView(R.layout.activity_group_message_image);
        setTaskDescription(c_2.a0());

        // Load other necessary data
        String attachmentPath = null;
        int groupMessageID = 0;
        Bundle bundle = getIntent().getExtras();
        // A null extras bundle leaves attachmentPath null, and the fragment then gets no
        // arguments.
        if(bundle != null)
        {
            attachmentPath = bundle.getString("attachmentPath");
            groupMessageID = bundle.getInt("appGroupMessageID", 0);
        }

        Fragment chatImageFragment = new ChatImageFragment();

        // Load Bundle to Fragment if Required
        if(attachmentPath != null)
            chatImageFragment.setArguments(bundle);

        // Add fragment view to the layout
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in imageContainer, and commit schedules the change.
        transaction.replace(R.id.imageContainer, chatImageFragment, null);
        transaction.commit();
    }
}
