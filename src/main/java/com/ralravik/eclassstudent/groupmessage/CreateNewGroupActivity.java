/*
 * Starts a group-message flow by choosing one of two fragments and showing it in the group message
 * container. When oldContacteeMethod is set, TargetUserFragment gets only the user info and
 * account IDs. Otherwise CreateGroupFragment also gets the create mode and the message group ID.
 */
package com.ralravik.eclassstudent.groupmessage;

import app.groupmessage.CreateGroupFragment;
import app.groupmessage.TargetUserFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.helper.ActivityHelper;

import app.ToolbarActivity;
import com.ralravik.eclassstudent.R;

public class CreateNewGroupActivity extends ToolbarActivity {
    public int accountID;
    public int userInfoID;
    public int createMode;
    public int messageGroupID;
    public boolean oldContacteeMethod;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // apply theme
	    ActivityHelper.applyTheme(this);

        setContentView(R.layout.activity_group_message_container);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras, every field keeps its Java default: 0 for the ints and false for the
        // flag. That selects CreateGroupFragment with messageGroupID 0, not -1.
        if(extras != null)
        {
            // These three use getInt without a default, so a missing key gives 0. Only
            // appMessageGroupID falls back to -1.
            userInfoID      = extras.getInt("appUserInfoID");
            accountID       = extras.getInt("appAccountID");
            createMode      = extras.getInt("createMode");
            messageGroupID  = extras.getInt("appMessageGroupID", -1);
            oldContacteeMethod = extras.getBoolean("oldContacteeMethod", false);
        }

        Fragment fragment;
        // Example: extras with oldContacteeMethod true and appUserInfoID 5 produce a
        // TargetUserFragment whose arguments hold only appUserInfoID 5 and appAccountID.
        // createMode and messageGroupID are not passed on.
        if (oldContacteeMethod) {
            fragment = new TargetUserFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("appUserInfoID", userInfoID);
            bundle.putInt("appAccountID", accountID);
            fragment.setArguments(bundle);
        } else {
            fragment = new CreateGroupFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("appUserInfoID", userInfoID);
            bundle.putInt("appAccountID", accountID);
            bundle.putInt("createMode", createMode);
            bundle.putInt("appMessageGroupID", messageGroupID);
            fragment.setArguments(bundle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in groupMessageContainer, and commit runs the
        // change later rather than at once.
        transaction.replace(R.id.groupMessageContainer, fragment, null);
        transaction.commit();
    }
}
