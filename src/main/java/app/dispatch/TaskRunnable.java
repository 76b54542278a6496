/*
 * Runs one UI or callback action picked by an integer kind, with target cast to the type that kind
 * expects. Most kinds unwrap a FocusChangeHandler and show the soft keyboard for the current focus
 * of its fragment's activity. Others refresh a message adapter, re-fire a page-selected callback
 * or notify a payment fragment. Kinds without a case make run return at once, and a target of the
 * wrong type throws ClassCastException.
 */
package app.dispatch;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.includes.MyApplication;



import app.search.HomeTabsFragment;
import app.groupmessage.MessageListFragment;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageForwardFragment;
import app.ble3.LeGattCallback;
import ble.BleManager;
import app.homework.WeeklyDiaryFragment;
import app.homework.HomeworkFragment;
import app.notice.PushMessageFragment;
import app.background.ActionReceiver;
import app.background.BackgroundTask;
import app.payment2.PaymentOptionsFragment;
import androidx.fragment.app.Fragment;
import app.model.PermissionHelper;
import app.album.FocusChangeHandler;
import app.album.AlbumPhotosFragment;

public final class TaskRunnable implements Runnable {
    /**
     * Kinds 3, 5, 6, 11, 15 to 20, 23 and 26 have actions; any other value does nothing.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast made by the case for kind, for example
     * FocusChangeHandler for kind 5.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaskRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // The payment fragment is reached through the ActionReceiver's owner field, so the
            // receiver must hold it there when this runs.
            case 3:
                ((PaymentOptionsFragment) ((ActionReceiver) this.target).owner).onPaymentStatusChecked();
                return;
            // Each keyboard case needs the fragment still attached, since getActivity() returns
            // null after detach and the chained call would then throw.
            case 5:
                PermissionHelper.showKeyboard(((DC2AlbumListFragment) ((FocusChangeHandler) this.target).target).getActivity(), ((DC2AlbumListFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            // Re-sends the pager's current item to the page listener, so the listener acts as if
            // that page had just been selected.
            case 6:
                AlbumPhotosFragment indicator = (AlbumPhotosFragment) this.target;
                indicator.pageListener.onPageSelected(indicator.photoPager.getCurrentItem());
                return;
            case 11:
                PermissionHelper.showKeyboard(((PushMessageFragment) ((FocusChangeHandler) this.target).target).getActivity(), ((PushMessageFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            case 15:
                PermissionHelper.showKeyboard(((HomeworkFragment) ((FocusChangeHandler) this.target).target).getActivity(), ((HomeworkFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            case 16:
                PermissionHelper.showKeyboard(((WeeklyDiaryFragment) ((FocusChangeHandler) this.target).target).getActivity(), ((WeeklyDiaryFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            case 17:
                PermissionHelper.showKeyboard(((HomeTabsFragment) ((FocusChangeHandler) this.target).target).getActivity(), ((HomeTabsFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            case 18:
                PermissionHelper.showKeyboard(((MessageListFragment) ((FocusChangeHandler) this.target).target).getActivity(), ((MessageListFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            // Unlike the PermissionHelper cases, this one calls InputMethodManager directly and
            // skips the request when no view has focus.
            case 19:
                View currentFocus = ((GroupMessageForwardFragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ((GroupMessageForwardFragment) ((FocusChangeHandler) this.target).target).getActivity().getSystemService("input_method");
                    inputMethodManager.showSoftInput(currentFocus, 0);
                    return;
                }
                return;
            // Redraws the group message list from whatever data the adapter holds when the
            // background task posts this.
            case 20:
                ((GroupMessageFragment2) ((BackgroundTask) this.target).taskTarget).messageAdapter.notifyDataSetChanged();
                return;
            case 23:
                PermissionHelper.showKeyboard(((Fragment) ((FocusChangeHandler) this.target).target).getActivity(), ((Fragment) ((FocusChangeHandler) this.target).target).getActivity().getCurrentFocus());
                return;
            // Only dereferences the owning BleManager; getClass() throws NullPointerException if
            // owner is null, and nothing else happens.
            case 26:
                ((BleManager) ((LeGattCallback) this.target).owner).getClass();
                return;
        }
    }
}
