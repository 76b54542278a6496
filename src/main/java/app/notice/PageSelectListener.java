/*
 * Moves to the page of a selected TabLayout tab, with type choosing how target is driven: 0
 * reloads a PushMessageFragment's list for that tab, 1 moves a ViewPager, and any other value
 * smooth-scrolls a ViewPager2.
 */
package app.notice;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class PageSelectListener implements TabLayout.OnTabSelectedListener {

    // Selects which kind of target this listener serves
    public final int type;
    /**
     * Its class must fit type, or the cast in onTabSelected throws ClassCastException.
     */
    public final Object target;

    public PageSelectListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (this.type) {
            case 0: {
                PushMessageFragment fragment = (PushMessageFragment) this.target;
                try {
                    // The list is hidden while it reloads for the new tab, then
                    // shown from its first row. Failures here are only logged.
                    fragment.listView.setVisibility(View.GONE);
                    // tabIndex is set before reloadMessages and updateFooter, so both read the
                    // newly selected tab.
                    fragment.tabIndex = tab.getPosition();
                    fragment.reloadMessages();
                    fragment.updateFooter();
                    fragment.listView.setSelection(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                int position = tab.getPosition();
                ((ViewPager) this.target).setCurrentItem(position);
                return;
            }
            default: {
                int position = tab.getPosition();
                ((ViewPager2) this.target).setCurrentItem(position, true);
                return;
            }
        }
    }

    /**
     * Only selection matters; unselect and reselect events are ignored.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
