package app.ebook;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The eLibrary+ tabs' listener (kind 1): a selected tab shows its page at once, without the
 * pager's scroll.
 */
public final class ActivityFragment implements TabLayout.OnTabSelectedListener {
    public final Fragment host;
    public final ViewPager pager;
    public final int kind;

    public ActivityFragment(Fragment host, ViewPager pager, int kind) {
        this.host = host;
        this.pager = pager;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
