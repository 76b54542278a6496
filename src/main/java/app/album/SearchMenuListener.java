/*
 * Keeps the album list fragment's menu in step with the search action view. Expanding it moves
 * focus into the action view. Collapsing it shows action_2 again, collapses the SearchView and
 * hides the soft keyboard. Returning true from both callbacks lets the expand or collapse go
 * ahead.
 */
package app.album;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.model.PermissionHelper;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;

public final class SearchMenuListener implements MenuItem.OnActionExpandListener {
    public final Menu menu;
    public final SearchView searchView;
    public final DC2AlbumListFragment fragment;

    public SearchMenuListener(DC2AlbumListFragment fragment, Menu menu, SearchView searchView) {
        this.fragment = fragment;
        this.menu = menu;
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        menu.findItem(R.id.action_2).setVisible(true);
        searchView.onActionViewCollapsed();
        Fragment fragment = this.fragment;
        // The fragment must still be attached: when it is not, getActivity() returns null and
        // getCurrentFocus() throws NullPointerException.
        PermissionHelper.hideKeyboard(fragment.getActivity(), fragment.getActivity().getCurrentFocus());
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        // Focusing the expanded action view lets the user type a query at once.
        item.getActionView().requestFocus();
        return true;
    }
}
