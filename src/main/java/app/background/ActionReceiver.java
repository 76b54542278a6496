/*
 * Routes broadcasts to whichever fragment or activity created the receiver. The int given at
 * construction selects one branch of onReceive, and that branch casts owner to the matching class
 * and reads or writes its public fields directly. Several branches only finish an activity. Others
 * post a UI task and unregister a payment receiver, reload group-chat data, or rebuild the school
 * calendar pager. Two react to the Bluetooth adapter switching on by resuming eKey work that flags
 * on the owner marked as pending. Those flags are set elsewhere, and several branches clear them
 * once they have acted.
 */
package app.background;

import android.view.View;
import app.dispatch.TaskRunnable;
import app.ekey.BluetoothModeDialog;
import app.ekey.EKeyFragment;
import app.ekey.FragmentTask;
import app.groupmessage.GroupInfoFragment;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageSocketClient;
import app.home.ActionRunnable;
import app.home.EKeyManager;
import app.home.FragmentRef;
import app.model.EKeyInfo;
import app.model.MessageGroup;
import app.payment2.PaymentOptionsFragment;
import app.payment5.DelayedActionRunnable;
import app.payment5.PaymentFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.settings.AboutEClassBarActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.ralravik.eclassstudent.settings.SettingActivity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * One receiver class serves many owners. The type picks the onReceive branch and fixes the class
 * owner must have, and a mismatched pair fails with ClassCastException.
 */
public final class ActionReceiver
extends BroadcastReceiver {
    // The owner this receiver works for; its class depends on type.
    public Object owner;
    /**
     * Fixed at construction, and onReceive switches on it, so it must agree with the class of
     * owner for the receiver's whole life.
     */
    public final int type;

    /**
     * The no-argument form uses type 9 with owner left null, and that branch returns once it sees
     * the null owner.
     */
    public ActionReceiver() {
        this.type = 9;
    }

    /**
     * n selects the onReceive branch and object becomes owner; CalendarFragment, for example,
     * passes 0 together with itself.
     */
    public ActionReceiver(int n, Object object) {
        this.type = n;
        this.owner = object;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            // Any type not listed below lands here and treats owner as a PaymentFragment.
            default: {
                PaymentFragment paymentFragment = (PaymentFragment) this.owner;
                // The runnable is handed this receiver rather than the fragment, so it reaches the
                // fragment back through owner; it is posted before the unregister below runs.
                paymentFragment.getActivity().runOnUiThread(new DelayedActionRunnable(0, this));
                // Unregistering happens only when the fragment has stored a receiver in
                // wxPayReceiver.
                if (paymentFragment.wxPayReceiver == null) return;
                context.unregisterReceiver(paymentFragment.wxPayReceiver);
                return;
            }
            // Types 15, 14, 6, 5 and 4 only finish the owning activity, whatever the intent
            // carries.
            case 15: {
                ((LoginActivity) this.owner).finish();
                return;
            }
            case 14: {
                ((LoadingActivity) this.owner).finish();
                return;
            }
            case 9: {
                // Every action except the adapter state change is ignored, so the filter may carry
                // other actions without reaching the code below.
                if (!intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) return;
                String tag = MyApplication.appTag;
                // Integer.MIN_VALUE is the fallback when the extra is absent; it never equals 12,
                // so such an intent does nothing here.
                int mode = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                FragmentRef fragmentRef = (FragmentRef) this.owner;
                if (fragmentRef == null) return;
                // 12 is the adapter's on state; turning-off and intermediate states are ignored in
                // this branch.
                if (mode != 12) return;
                if (fragmentRef.fragment.eKeyManager == null) return;
                EKeyManager eKeyManager = fragmentRef.fragment.eKeyManager;
                // pendingFirst takes priority: while it is set, the pendingSecond path below is
                // not reached on this event, and that flag keeps its value until a later enable.
                if (eKeyManager.pendingFirst) {
                    // dialogOpen chooses between a refresh and a rotation. A CurrIndex of 0 runs
                    // the step now; otherwise ActionRunnable is posted with code 0 when no dialog
                    // is open and code 1 when one is.
                    if (!eKeyManager.dialogOpen) {
                        if (eKeyManager.CurrIndex == 0) {
                            eKeyManager.startRefresh(eKeyManager.icon);
                        } else {
                            // When CurrIndex is not 0, the action waits 1500 ms on the main
                            // looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(eKeyManager, 0), 1500L);
                        }
                    } else if (eKeyManager.CurrIndex == 0) {
                        eKeyManager.startRotation(eKeyManager.icon, true);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(eKeyManager, 1), 1500L);
                    }
                    // Cleared at once, even when the step was only scheduled, so a second enable
                    // inside the 1500 ms wait does not schedule it again.
                    eKeyManager.pendingFirst = false;
                    return;
                }
                EKeyInfo eKeyInfo = eKeyManager.currentKey;
                // The second pending action needs a current key; with none, nothing runs, but the
                // flag is still cleared below.
                if (eKeyManager.pendingSecond && eKeyInfo != null) {
                    if (eKeyManager.CurrIndex == 0) {
                        eKeyManager.onKeyAction(1, eKeyManager.loadingGif, eKeyInfo, true);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(eKeyManager, 2), 1500L);
                    }
                }
                eKeyManager.pendingSecond = false;
                return;
            }
            case 8: {
                // The intent must carry extras; the key read here is UpdateGroupInfo, unlike type
                // 7, which reads UpdatedGroupInfo.
                int updatedGroupInfo = intent.getExtras().getInt("UpdateGroupInfo");
                GroupMessageFragment2 messageFragment = (GroupMessageFragment2) this.owner;
                messageFragment.updatedGroupInfo = updatedGroupInfo;
                String tag = MyApplication.appTag;
                // The member-update marker is set to 1 before the socket is touched, so it is in
                // place whichever path below runs.
                messageFragment.pendingMemberUpdate = 1;
                MyApplication app = messageFragment.app;
                // The client is fetched again on each broadcast and stored on the fragment,
                // replacing any earlier reference.
                GroupMessageSocketClient chatRoomClient = GroupMessageSocketClient.getInstance(messageFragment.userInfo, app);
                messageFragment.chatRoomClient = chatRoomClient;
                // A connected client is asked for the group list directly; otherwise connect() is
                // called and no list request is made here.
                if (chatRoomClient.connected) {
                    chatRoomClient.requestGroupList();
                    return;
                }
                chatRoomClient.connect();
                return;
            }
            case 7: {
                int updated = intent.getExtras().getInt("UpdatedGroupInfo");
                String tag = MyApplication.appTag;
                GroupInfoFragment infoFragment = (GroupInfoFragment) this.owner;
                // A value of 7 means only the member list is refreshed; any other value, including
                // 0 when the key is missing, reloads the whole group record.
                if (updated == 7) {
                    infoFragment.refreshData();
                    infoFragment.memberAdapter.notifyDataSetChanged();
                    return;
                }
                // Reloads the group by messageGroupId from the fragment's database and keeps it in
                // groupDetail for the rest of the branch.
                MessageGroup groupDetail = infoFragment.groupDetail = infoFragment.database.getMessageGroup(infoFragment.messageGroupId);
                infoFragment.titleText.setText(groupDetail.title);
                infoFragment.subtitleText.setText(infoFragment.groupDetail.subtitle);
                // Listeners are removed before setChecked so the programmatic change does not
                // reach the fragment's onCheckedChanged as if the user had toggled it; they are
                // restored right after.
                infoFragment.notificationSwitch.setOnCheckedChangeListener(null);
                infoFragment.permissionSwitch.setOnCheckedChangeListener(null);
                // Only a flag of exactly 1 checks the switch; 0 or any other value leaves it
                // unchecked.
                boolean bl = infoFragment.groupDetail.notificationFlag == 1;
                infoFragment.notificationSwitch.setChecked(bl);
                bl = infoFragment.groupDetail.permissionFlag == 1;
                infoFragment.permissionSwitch.setChecked(bl);
                infoFragment.notificationSwitch.setOnCheckedChangeListener(infoFragment);
                infoFragment.permissionSwitch.setOnCheckedChangeListener(infoFragment);
                infoFragment.refreshData();
                infoFragment.memberAdapter.notifyDataSetChanged();
                // The switches are enabled and the progress bar hidden only on this full-reload
                // path, not when the value is 7.
                infoFragment.permissionSwitch.setEnabled(true);
                infoFragment.notificationSwitch.setEnabled(true);
                infoFragment.progressBar.setVisibility(View.GONE);
                return;
            }
            case 6: {
                ((SettingActivity) this.owner).finish();
                return;
            }
            case 5: {
                ((SettingActionBarActivity) this.owner).finish();
                return;
            }
            case 4: {
                ((AboutEClassBarActivity) this.owner).finish();
                return;
            }
            case 3: {
                // Same guard as type 9: only adapter state changes get past this line.
                if (!intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) return;
                int status = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                EKeyFragment f = (EKeyFragment) this.owner;
                // States 10 and unlisted ones do nothing, 11 and 13 clear and set
                // pendingDisconnect, and only 12 resumes pending work.
                switch (status) {
                    default: {
                        return;
                    }
                    case 10: {
                        String tag = MyApplication.appTag;
                        return;
                    }
                    case 11: {
                        f.pendingDisconnect = false;
                        return;
                    }
                    case 12: {
                        String tag = MyApplication.appTag;
                        // A settings dialog with dialogType 0 is closed once Bluetooth is on;
                        // other dialog types, or no dialog under that tag, are left alone.
                        Fragment dialog = f.getFragmentManager().findFragmentByTag("bluetoothSettingDialog");
                        if (dialog instanceof BluetoothModeDialog) {
                            BluetoothModeDialog modeDialog = (BluetoothModeDialog) dialog;
                            if (modeDialog.dialogType == 0) {
                                modeDialog.dismiss();
                            }
                        }
                        // Login path: a pending setup wins over a pending settings dialog, and
                        // with neither flag set a non-empty key list still starts a scan; an empty
                        // key list does nothing.
                        if (f.fromLogin) {
                            if (f.pendingBluetoothSetup && f.allKeys.size() > 0) {
                                f.refreshWrapper.setVisibility(View.VISIBLE);
                                // keyType 0 acts now; other key types wait 1500 ms through
                                // FragmentTask, which is posted with a distinct code, 0 to 3, at
                                // each of the four deferring sites.
                                if (f.keyType == 0) {
                                    f.startScan();
                                } else {
                                    new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(this, 0), 1500L);
                                }
                                f.pendingBluetoothSetup = false;
                                return;
                            }
                            // On this path pendingSettingsDialog is not cleared after the unlock
                            // or the post.
                            if (f.pendingSettingsDialog && f.allKeys.size() > 0) {
                                if (f.keyType == 0) {
                                    f.unlockKey(f.selectedKey);
                                    return;
                                }
                                new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(this, 1), 1500L);
                                return;
                            }
                            if (f.allKeys.size() == 0) {
                                return;
                            }
                            f.refreshWrapper.setVisibility(View.VISIBLE);
                            f.startScan();
                            return;
                        }
                        // Non-login path: with setup pending and both key lists empty, the branch
                        // returns and pendingBluetoothSetup stays set for a later enable.
                        if (f.pendingBluetoothSetup && f.allKeys.size() == 0 && f.priorityKeys.size() == 0) {
                            return;
                        }
                        // Setup and settings dialog are exclusive here; each clears its own flag
                        // after acting or scheduling.
                        if (f.pendingBluetoothSetup) {
                            if (f.keyType == 0) {
                                f.startScan();
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(this, 2), 1500L);
                            }
                            f.pendingBluetoothSetup = false;
                        } else if (f.pendingSettingsDialog) {
                            if (f.keyType == 0) {
                                f.sendOpenRequest(f.selectedKey.keyId);
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(this, 3), 1500L);
                            }
                            f.pendingSettingsDialog = false;
                        }
                        // The list rebuild runs only when a Bluetooth check was pending, and it
                        // can follow the setup or dialog action on the same event.
                        if (!f.pendingBluetoothCheck) return;
                        f.loadOtherKeys();
                        f.showKeyHeader();
                        f.spinnerBar.setVisibility(View.GONE);
                        f.refreshWrapper.setVisibility(View.VISIBLE);
                        f.emptyLayout.setVisibility(View.GONE);
                        if (f.priorityKeys.size() > 0) {
                            f.showVisibleSlots();
                        }
                        f.adapter.notifyDataSetChanged();
                        f.pendingBluetoothCheck = false;
                        return;
                    }
                    case 13: {
                        String tag = MyApplication.appTag;
                        f.pendingDisconnect = true;
                        return;
                    }
                }
            }
            case 1: {
                // Same pattern as the default branch, but for the options fragment: TaskRunnable
                // code 3 is posted to the UI thread, then wechatReceiver is unregistered if
                // present.
                PaymentOptionsFragment paymentOptionsFragment = (PaymentOptionsFragment) this.owner;
                paymentOptionsFragment.getActivity().runOnUiThread(new TaskRunnable(3, this));
                if (paymentOptionsFragment.wechatReceiver == null) return;
                context.unregisterReceiver(paymentOptionsFragment.wechatReceiver);
                return;
            }
            case 0: {
                String tag = MyApplication.appTag;
                CalendarFragment.pendingRefresh = 0;
                // The current page index is taken before the adapter is replaced, so the user
                // stays on the same month after the swap.
                int n = CalendarFragment.pager.getCurrentItem();
                CalendarFragment calendarFragment = (CalendarFragment) this.owner;
                FragmentManager childManager = calendarFragment.childManager;
                // A new type 0 adapter makes the pager ask for fresh month pages, and that adapter
                // type skips restoreState, so no old page state is put back.
                calendarFragment.pagerAdapter = new CalendarPagerAdapter(childManager, 0, 0);
                CalendarFragment.pager.setAdapter(calendarFragment.pagerAdapter);
                CalendarFragment.pager.setCurrentItem(n, true);
                // refreshItem is the one set in onPrepareOptionsMenu; this stops the progress that
                // onRefreshButtonClick started.
                calendarFragment.refreshItem.showProgress(false);
                Toast.makeText(context, calendarFragment.getResources().getString(R.string.school_calendar_updated), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
