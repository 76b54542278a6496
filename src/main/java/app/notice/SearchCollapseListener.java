/*
 * Handles a search menu item's expand and collapse for several screens, with type choosing the
 * class that target is cast to. On expand it gives input focus to the search action view and lets
 * the expansion go ahead. On collapse most types close the screen's search view and hide the soft
 * keyboard, then return true so the item collapses. Type 5 also restores its unfiltered list. Type
 * 7 instead returns false, which keeps the item expanded, and goes back from a SchoolListActivity.
 */
package app.notice;

import app.groupmessage.MessageListFragment;
import app.homework.HomeworkFragment;
import app.homework.WeeklyDiaryFragment;
import app.model.PermissionHelper;
import app.caring.ui.MedicalCaringListFragment;
import app.groupmessage.GroupMessageForwardFragment;
import app.payment5.PaymentTabsFragment;
import app.search.HomeTabsFragment;
import announcement.NewsPagerFragment;

import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.SchoolListActivity;

/**
 * type picks the target class. Values 0 to 9 but 6 (moved to SearchCollapseListenerLibrary) are listed below, and any other value is taken as a
 * MedicalCaringListFragment, so a wrong pairing throws ClassCastException.
 */
public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

    // Selects which kind of target this listener serves
    public final int type;
    /**
     * Cast in onMenuItemActionCollapse and, for types 0, 3 and 9, in onMenuItemActionExpand; the
     * other expand branches use only the menuItem passed in.
     */
    public final Object target;

    public SearchCollapseListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Object target = this.target;
        // The fragment branches call getActivity() without a null check, so a collapse assumes the
        // fragment is still attached; a detached fragment gives a NullPointerException.
        switch (this.type) {
            case 0: {
                PushMessageFragment pushMessageFragment = (PushMessageFragment) target;
                pushMessageFragment.edDept.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(pushMessageFragment.getActivity(), pushMessageFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 1: {
                HomeworkFragment homeworkFragment = (HomeworkFragment) target;
                homeworkFragment.searchView.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(homeworkFragment.getActivity(), homeworkFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 2: {
                WeeklyDiaryFragment weeklyDiaryFragment = (WeeklyDiaryFragment) target;
                weeklyDiaryFragment.searchView.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(weeklyDiaryFragment.getActivity(), weeklyDiaryFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 3: {
                HomeTabsFragment homeTabsFragment = (HomeTabsFragment) target;
                homeTabsFragment.searchView.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(homeTabsFragment.getActivity(), homeTabsFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 4: {
                MessageListFragment messageListFragment = (MessageListFragment) target;
                // While ready is false the search view is left as it is, yet true is still
                // returned, so the item collapses anyway.
                if (messageListFragment.ready) {
                    messageListFragment.searchView.onActionViewCollapsed();
                    PermissionHelper.hideKeyboard(messageListFragment.getActivity(), messageListFragment.getActivity().getCurrentFocus());
                }
                return true;
            }
            case 5: {
                GroupMessageForwardFragment paymentFragment = (GroupMessageForwardFragment) target;
                paymentFragment.searchView.onActionViewCollapsed();
                // Restore the unfiltered list
                paymentFragment.filteredItems.clear();
                // groupItems must hold the full unfiltered list. The adapter is notified afterwards
                // so the list view matches filteredItems.
                paymentFragment.filteredItems.addAll(paymentFragment.groupItems);
                paymentFragment.adapter.notifyDataSetChanged();
                paymentFragment.groupItems.size();
                String tag = MyApplication.appTag;
                // Unlike the other branches, this hides the keyboard through InputMethodManager
                // directly, and only when some view has focus, since the window token comes from
                // that view.
                View currentFocus = paymentFragment.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) paymentFragment.getActivity().getSystemService("input_method"))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                return true;
            }
            case 7:
                // Focus is cleared from the action view before going back. Returning false keeps
                // the menu item expanded, so the activity's back handling decides what follows.
                menuItem.getActionView().clearFocus();
                ((SchoolListActivity) target).onBackPressed();
                return false;
            case 8: {
                MedicalCaringListFragment medicalCaringListFragment = (MedicalCaringListFragment) target;
                medicalCaringListFragment.searchView.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(medicalCaringListFragment.getActivity(), medicalCaringListFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 9: {
                NewsPagerFragment newsPagerFragment = (NewsPagerFragment) target;
                newsPagerFragment.searchView.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(newsPagerFragment.getActivity(), newsPagerFragment.getActivity().getCurrentFocus());
                return true;
            }
            // Every value outside 0 to 5 and 7 to 9, 6 included, reaches this branch and is cast
            // to PaymentTabsFragment, so any other target throws ClassCastException here.
            default: {
                PaymentTabsFragment paymentTabsFragment = (PaymentTabsFragment) target;
                paymentTabsFragment.searchView.onActionViewCollapsed();
                PermissionHelper.hideKeyboard(paymentTabsFragment.getActivity(), paymentTabsFragment.getActivity().getCurrentFocus());
                return true;
            }
        }
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Every branch returns true, so the expansion always proceeds.
        switch (this.type) {
            case 0:
                ((PushMessageFragment) this.target).menu_search.getActionView().requestFocus();
                return true;
            case 1:
                menuItem.getActionView().requestFocus();
                return true;
            case 2:
                menuItem.getActionView().requestFocus();
                return true;
            case 3:
                ((HomeTabsFragment) this.target).searchItem.getActionView().requestFocus();
                return true;
            case 4:
                menuItem.getActionView().requestFocus();
                return true;
            case 5:
                menuItem.getActionView().requestFocus();
                return true;
            // Type 7 requests no focus.
            case 7:
                return true;
            case 8:
                menuItem.getActionView().requestFocus();
                return true;
            case 9:
                ((NewsPagerFragment) this.target).searchMenuItem.getActionView().requestFocus();
                return true;
            // Type 6 and any value outside the listed cases focus the given item's action view
            // without touching target.
            default:
                menuItem.getActionView().requestFocus();
                return true;
        }
    }
}
