package app.tasks;

import A5.TaskRunnable;

import G6.ArgumentChecks;

import L3.MessageGroup;
import L3.UserInfo;

import S2.GroupMessageFragment;
import S2.MessageListFragment;

import V7.DoorExecutor;
import V7.DoorSdk;
import V7.ResultCallback;

import Z7.OpenDoorRecord;

import app.accountdb.MessageDao;

import h5.ClientConnection;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A runnable keyed on selector, carrying one int value and one payload. The dedicated constructors
 * fix the selector at 3, 6 or 7.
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
     * The list is copied, so later changes to the caller's list do not change which callbacks run.
     * A null list is rejected before the copy, and th is never stored.
     */
    public IntTaskRunnable(List list, int i10, Throwable th) {
        this.selector = 6;
        ArgumentChecks.requireNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.value = i10;
    }


    /**
     * Arguments come in the order value, selector, payload, which differs from the field order.
     */
    public IntTaskRunnable(int i10, int i, Object obj) {
        this.selector = i;
        this.payload = obj;
        this.value = i10;
    }

    /**
     * Selector 7 always passes -1 as the mode value.
     */
    public IntTaskRunnable(g6.ListContainer listContainerFragment) {
        this.selector = 7;
        this.payload = listContainerFragment;
        this.value = -1;
    }


    @Override
    public final void run() {
        int i = 0;
        switch (selector) {
            case 0:
                H.FontCallbackHolder holder = (H.FontCallbackHolder) ((A0.ImageSelectCallback) payload).holder;
                if (holder != null) {
                    holder.onFontRetrievalFailed(value);
                }
                return;
            case 1:
                X6.TaggedHandler handler = (X6.TaggedHandler) payload;
                MessageListFragment fragment = (MessageListFragment) handler.payload;
                MessageDao messageDao = fragment.db;
                UserInfo user = fragment.userInfo;
                // The group is looked up by id for this user's school and key. Here a null result
                // is still passed on, while case 2 skips it.
                MessageGroup group = messageDao.findMessageGroup(value, user.schoolId, user.userKey);
                ((MessageListFragment) handler.payload).openGroupChat(group);
                return;
            case 2:
                GroupMessageFragment groupMessageFragment = (GroupMessageFragment) payload;
                // Uses the page at position 0 of the pager as the message list.
                MessageListFragment messageListFragment = (MessageListFragment) groupMessageFragment.pagerAdapter.instantiateItem(groupMessageFragment.viewPager, 0);
                Objects.toString(messageListFragment.userInfo);
                String tag = MyApplication.appTag;
                MessageDao messageDao2 = messageListFragment.db;
                UserInfo user2 = messageListFragment.userInfo;
                MessageGroup group2 = messageDao2.findMessageGroup(value, user2.schoolId, user2.userKey);
                if (group2 != null) {
                    messageListFragment.openGroupChat(group2);
                    return;
                }
                return;
            case 3:
                if (V7.BleCallbacks.state == 26) {
                    throw null;
                }
                // The callback runs only when one is set. A record is built only when state is 0
                // or 44, the stored token is non-empty and the SDK config exists.
                final ResultCallback resultCallback = V7.BleCallbacks.callback;
                if (resultCallback != null) {
                    int mainResultCode = value;
                    resultCallback.onResult(mainResultCode, (Bundle) payload);
                    if (V7.BleCallbacks.state == 0 || V7.BleCallbacks.state == 44) {
                        Context context = c8.AppContextProvider.getContext();
                        String accessToken = PreferenceManager.getDefaultSharedPreferences(context).getString("doormaster_sdk_accesstoken", "");
                        DoorSdk doorMgr = DoorSdk.instance;
                        if (doorMgr.config != null) {
                            if (accessToken != null && accessToken.length() > 0) {
                                OpenDoorRecord openDoorRecord = new OpenDoorRecord();
                                openDoorRecord.status = 0;
                                openDoorRecord.doorId = doorMgr.config.doorId;
                                // A result code of 0 gives event type 19; any other code gives 79.
                                openDoorRecord.eventType = mainResultCode == 0 ? 19 : 79;
                                Locale selectedLocale = Locale.getDefault();
                                // The timestamp uses the default locale and the device's current
                                // time.
                                openDoorRecord.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", selectedLocale).format(new Date());
                                try {
                                    throw null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DoorExecutor.executor.execute(new TaskRunnable(25, openDoorRecord));
                                }
                            }
                        }
                    }
                }
                return;
            case 4:
                ((Window) payload).setNavigationBarColor(value);
                return;
            case 5:
                ((com.google.android.material.datepicker.j) payload).h.smoothScrollToPosition(value);
                return;
            case 6:
                int i10 = value;
                ArrayList initCallbacks = (ArrayList) payload;
                int size = initCallbacks.size();
                // A value of exactly 1 disables every callback; any other value enables them.
                if (i10 != 1) {
                    while (i < size) {
                        ((e0.InitCallback) initCallbacks.get(i)).onEnabled();
                        i++;
                    }
                    return;
                } else {
                    while (i < size) {
                        ((e0.InitCallback) initCallbacks.get(i)).onDisabled();
                        i++;
                    }
                    return;
                }
            case 7:
                ((g6.ListContainer) payload).listView.setMode(value, 4);
                return;
            default:
                ((ClientConnection) payload).notifyStateChange(value);
        }
    }
}
