/*
 * Hosts GroupInfoFragment for one message group: onCreate reads the three IDs from the launching
 * intent and copies them, under the same keys, into the fragment's arguments before putting the
 * fragment into index_group_message_frame.
 */
package com.ralravik.eclassstudent.groupmessage;

import app.groupmessage.GroupInfoFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helper.ActivityHelper;

import app.ToolbarActivity;

import com.ralravik.eclassstudent.R;

/**
 * Passes the account, user and message group IDs straight to GroupInfoFragment, which opens the
 * edit screen in the same frame.
 */
public class MessageGroupInfoActivity extends ToolbarActivity {
    public int accountID;
    public int userInfoID;
    public int messageGroupID;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply theme
        ActivityHelper.applyTheme(this);

        setContentView(R.layout.activity_message_group_info);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras the IDs stay 0 and are still passed on; a missing key also reads as 0
        // from getInt.
        if (extras != null) {
            accountID = extras.getInt("AppAccountID");
            userInfoID = extras.getInt("AppUserInfoID");
            messageGroupID = extras.getInt("AppMessageGroupID");
        }

        // A new fragment is made on every onCreate, including after recreation, and replace drops
        // whatever the frame already held.
        Fragment fragment = new GroupInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", accountID);
        bundle.putInt("AppUserInfoID", userInfoID);
        bundle.putInt("AppMessageGroupID", messageGroupID);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.index_group_message_frame, fragment, null);
        transaction.commit();
    }
}
