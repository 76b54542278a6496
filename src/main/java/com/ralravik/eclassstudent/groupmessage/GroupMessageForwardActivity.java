/*
 * Passes three IDs from the launching intent to a GroupMessageForwardFragment and shows it in the
 * group message container. The values are first stored in public fields, then copied into a new
 * arguments bundle under the same keys they arrived with.
 */
package com.ralravik.eclassstudent.groupmessage;

import app.groupmessage.GroupMessageForwardFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.helper.ActivityHelper;

import app.ToolbarActivity;
import com.ralravik.eclassstudent.R;

public class GroupMessageForwardActivity extends ToolbarActivity {
    public int userInfoID;
    public int selectedGroupMessageID;
    public int groupMessageID;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // apply theme
	    ActivityHelper.applyTheme(this);

        setContentView(R.layout.activity_group_message_container);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // All three reads use getInt without a default. A missing key, or no extras at all, leaves
        // the field at 0, and the fragment receives 0.
        if(extras != null)
        {
            userInfoID = extras.getInt("appUserInfoID");
            selectedGroupMessageID= extras.getInt("selectedAppGroupMessageID");
            groupMessageID = extras.getInt("groupMessageID");
        }

        Fragment fragment = new GroupMessageForwardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("appUserInfoID", userInfoID);
        bundle.putInt("selectedAppGroupMessageID", selectedGroupMessageID);
        bundle.putInt("groupMessageID", groupMessageID);
        // Arguments are set before the transaction, so the fragment has them when it is created.
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Swaps out whatever fragment is in groupMessageContainer, and commit queues the change on
        // the main thread.
        transaction.replace(R.id.groupMessageContainer, fragment, null);
        transaction.commit();
    }
}
