/*
 * Returning true from both callbacks lets a collapsible action view expand and collapse with no
 * extra handling.
 */
package app.groupmessage;

import android.view.MenuItem;

public final class MenuExpandListener implements MenuItem.OnActionExpandListener {
    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
