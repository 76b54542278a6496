/*
 * Runs one of two actions chosen by selector, and both look up a MessageGroup through a
 * MessageListFragment's MessageDao using the int value with the fragment user's key and school id,
 * then open that group's chat. Selector 1 reaches the fragment through a TaggedHandler's payload,
 * while selector 2 takes page 0 of a GroupMessageFragment's view pager. Any other selector,
 * including the 3 set by the Bundle constructor, makes run do nothing.
 */
package app.tasks;


import app.model.MessageGroup;
import app.model.UserInfo;

import app.groupmessage.GroupMessageFragment;
import app.groupmessage.MessageListFragment;



import app.accountdb.MessageDao;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * A runnable keyed on selector, carrying one int value and one payload. The Bundle constructor
 * fixes the selector at 3 (a door SDK's result; kinds 3 and 4 are in IntTaskRunnableLibrary).
 */
public final class IntTaskRunnable implements Runnable {
    public final int selector;
    public int value;
    public final Object payload;

    public IntTaskRunnable(int status, Bundle bundle) {
        this.selector = 3;
        this.value = status;
        this.payload = bundle;
    }

    /**
     * Argument order is value, selector, payload, which is not the order the fields are declared
     * in.
     */
    public IntTaskRunnable(int value, int selector, Object payload) {
        this.selector = selector;
        this.payload = payload;
        this.value = value;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (selector) {
            case 1:
                // Case 1 needs a TaggedHandler whose own payload is a MessageListFragment, and any
                // other type throws ClassCastException.
                app.dispatch2.TaggedHandler handler = (app.dispatch2.TaggedHandler) payload;
                MessageListFragment fragment = (MessageListFragment) handler.payload;
                MessageDao messageDao = fragment.db;
                UserInfo user = fragment.userInfo;
                // Whatever the lookup returns, null included, goes straight to openGroupChat.
                MessageGroup group = messageDao.findMessageGroup(value, user.userKey, user.schoolId);
                ((MessageListFragment) handler.payload).openGroupChat(group);
                return;
            case 2:
                GroupMessageFragment groupMessageFragment = (GroupMessageFragment) payload;
                // instantiateItem at position 0 yields the pager's first page, which must be a
                // MessageListFragment.
                MessageListFragment messageListFragment = (MessageListFragment) groupMessageFragment.adapter.instantiateItem(groupMessageFragment.viewpager, 0);
                Objects.toString(messageListFragment.userInfo);
                String tag = MyApplication.appTag;
                MessageDao messageDao2 = messageListFragment.db;
                UserInfo user2 = messageListFragment.userInfo;
                MessageGroup group2 = messageDao2.findMessageGroup(value, user2.userKey, user2.schoolId);
                // A chat opens only when a group was found, and a null result ends run with no
                // other effect.
                if (group2 != null) {
                    messageListFragment.openGroupChat(group2);
                    return;
                }
                return;
        }
    }
}
