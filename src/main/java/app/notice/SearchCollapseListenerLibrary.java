package app.notice;

// The branches of SearchCollapseListener for kind 6, moved out unchanged: a user-info screen
// (app.userinfo.UserInfoFragment) that stands in no file of the tree. No app code creates kind 6.
// This file is not compiled (tools/left-out.txt).

import app.model.PermissionHelper;
import app.userinfo.UserInfoFragment;

import android.view.MenuItem;

import com.ralravik.eclassstudent.includes.MyApplication;

class SearchCollapseListenerLibrary {
    public int type;
    public Object target;

    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Object target = this.target;
        switch (this.type) {
            case 6: {
                UserInfoFragment userInfoFragment = (UserInfoFragment) target;
                userInfoFragment.searchView.getQuery().toString();
                String tag = MyApplication.appTag;
                userInfoFragment.searchView.onActionViewCollapsed();
                PermissionHelper.showKeyboard(userInfoFragment.getActivity(), userInfoFragment.getActivity().getCurrentFocus());
                return true;
            }
        }
        return true;
    }

    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        switch (this.type) {
            case 6:
                ((UserInfoFragment) this.target).searchItem.getActionView().requestFocus();
                return true;
        }
        return true;
    }
}
