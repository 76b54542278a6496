/*
 * Keeps search state in step with pager pages for several tabbed screens, with the mode choosing
 * the host fragment type. When the scroll state changes, modes 0, 1, 2, 4 and the default collapse
 * the host's search view and menu item, while mode 3 does nothing. When a page is selected, most
 * modes get the current page's fragment through the host's pager adapter. If that adapter's shown
 * list differs in size from the full list, the full list is copied back. Mode 3 instead resets the
 * page not shown, mode 4 also toggles a search menu item, and the default also refreshes pinned
 * news and headers.
 */
package app.homework;

import app.groupmessage.GroupMessageFragment;
import app.groupmessage.MessageListFragment;
import app.homework2.QueryFragment;
import app.search.HomeTabsFragment;
import app.search.ItemListFragment;
import announcement.NewsPagerFragment;
import announcement.SchoolNewsListFragment;

import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.ralravik.eclassstudent.R;

/**
 * Reset search and list data after the page is scrolled or changed
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Must match the host type: 0 HomeworkFragment, 1 WeeklyDiaryFragment, 2 HomeTabsFragment, 3
     * GroupMessageFragment, 4 QueryFragment, any other NewsPagerFragment; a mismatch makes the
     * casts throw ClassCastException.
     */
    public final int mode;
    public final Fragment host;
    /**
     * A ViewPager in every mode except 4, where it is a Menu.
     */
    public final Object target;

    public PageChangeListener(Fragment host, Object target, int mode) {
        this.mode = mode;
        this.host = host;
        this.target = target;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Runs on every state change, including the return to idle, so a search is closed as soon
        // as a drag starts.
        switch (mode) {
            case 0:
                HomeworkFragment fragment_a = (HomeworkFragment) host;

                // The same steps recur in modes 1, 2, 4 and the default, against each host's own
                // field names (searchMenuItem or searchItem).
                fragment_a.searchView.onActionViewCollapsed();
                //clear the focus
                fragment_a.searchView.clearFocus();

                //collapse the search item
                if (fragment_a.searchMenuItem.isActionViewExpanded()) {
                    fragment_a.searchMenuItem.collapseActionView();
                }
                break;
            case 1:
                WeeklyDiaryFragment fragment_b = (WeeklyDiaryFragment) host;

                fragment_b.searchView.onActionViewCollapsed();
                //clear the focus
                fragment_b.searchView.clearFocus();

                //collapse the search item
                if (fragment_b.searchMenuItem.isActionViewExpanded()) {
                    fragment_b.searchMenuItem.collapseActionView();
                }
                break;
            case 2:

                HomeTabsFragment fragment_c = (HomeTabsFragment) host;

                fragment_c.searchView.onActionViewCollapsed();
                //clear the focus
                fragment_c.searchView.clearFocus();

                //collapse the search item
                if (fragment_c.searchItem.isActionViewExpanded()) {
                    fragment_c.searchItem.collapseActionView();
                }
                break;

            // Mode 3 leaves search alone while scrolling; its reset happens in onPageSelected.
            case 3:
                break;
            case 4:

                QueryFragment fragment_d = (QueryFragment) host;

                fragment_d.searchView.onActionViewCollapsed();
                //clear the focus
                fragment_d.searchView.clearFocus();

                //collapse the search item
                if (fragment_d.searchItem.isActionViewExpanded()) {
                    fragment_d.searchItem.collapseActionView();
                }
                break;
            default:

                NewsPagerFragment fragment_e = (NewsPagerFragment) host;

                fragment_e.searchView.onActionViewCollapsed();
                //clear the focus
                fragment_e.searchView.clearFocus();

                //collapse the search item
                if (fragment_e.searchMenuItem.isActionViewExpanded()) {
                    fragment_e.searchMenuItem.collapseActionView();
                }
                break;
        }
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No mode does anything while a page is scrolling.
        switch (mode) {
            case 3:
                break;

        }
    }

    @Override
    public final void onPageSelected(int position) {

        switch (mode) {
            case 0:
                // The fragment comes from the pager's current item rather than the position
                // argument, which this branch does not use.
                ArticleListFragment fragment_a = (ArticleListFragment) ((HomeworkFragment) host).pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                // A size mismatch marks a filtered list: 10 original rows with 3 shown are
                // restored to 10, while a filter matching all 10 leaves the list as is; a null
                // adapter, before onCreateView has run, is skipped.
                if (fragment_a.adapter != null && fragment_a.adapter.items.size() != fragment_a.adapter.originalItems.size()) {
                    fragment_a.adapter.items.clear();
                    fragment_a.adapter.items.addAll(fragment_a.adapter.originalItems);
                    fragment_a.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // Same restore for the weekly diary pager's HomeworkListFragment page.
                HomeworkListFragment fragment_b = (HomeworkListFragment) ((WeeklyDiaryFragment) host).pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                if (fragment_b.adapter != null && fragment_b.adapter.items.size() != fragment_b.adapter.originalItems.size()) {
                    fragment_b.adapter.items.clear();
                    fragment_b.adapter.items.addAll(fragment_b.adapter.originalItems);
                    fragment_b.adapter.notifyDataSetChanged();
                }
                break;

            case 2:

                // Same restore for the HomeTabsFragment pager.
                ItemListFragment fragment_c = (ItemListFragment) ((HomeTabsFragment) host).pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                if (fragment_c.adapter != null && fragment_c.adapter.items.size() != fragment_c.adapter.originalItems.size()) {
                    fragment_c.adapter.items.clear();
                    fragment_c.adapter.items.addAll(fragment_c.adapter.originalItems);
                    fragment_c.adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                ViewPager mViewPager1 = (ViewPager) target;
                // reset the page that is not shown
                int ind = mViewPager1.getCurrentItem() == 0 ? 1 : 0;
                MessageListFragment fragment_x2 = (MessageListFragment) ((GroupMessageFragment) host).adapter.instantiateItem((ViewPager) target, ind);
                // Pages that never built a search item are skipped entirely.
                if (fragment_x2.searchItem != null) {
                    // Here messages is refilled from filteredMessages when their sizes differ, and
                    // ready is cleared whether or not that copy happened.
                    if (fragment_x2.filteredMessages !=null && fragment_x2.filteredMessages.size() != fragment_x2.messages.size()) {
                        fragment_x2.messages.clear();
                        fragment_x2.messages.addAll(fragment_x2.filteredMessages);
                        fragment_x2.adapter.notifyDataSetChanged();
                    }
                    fragment_x2.ready = false;
                    //collapse the search item
                    fragment_x2.searchItem.collapseActionView();
                }
                break;
            case 4:

                QueryFragment fragment_e = (QueryFragment) host;

                try {
                    Menu menu = (Menu) target;

                    MenuItem item = menu.findItem(R.id.ehomework_search);
                    // The search item is visible only on page 1; searchVisible mirrors that for
                    // the host and is set even when the menu has no such item.
                    if (position == 1) {
                        if (item != null) {
                            item.setVisible(true);
                        }
                        fragment_e.searchVisible = true;

                    } else {
                        if (item != null) {
                            item.setVisible(false);
                        }

                        fragment_e.searchVisible = false;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Then the QueryFragment's current page is restored from allItems when its shown
                // list differs in size.
                app.homework2.HomeworkFragment fragment_f = (app.homework2.HomeworkFragment) fragment_e.pagerAdapter.instantiateItem(fragment_e.viewPager,fragment_e.viewPager.getCurrentItem());
                if (fragment_f.adapter != null && fragment_f.adapter.items.size() != fragment_f.adapter.allItems.size()) {
                    fragment_f.adapter.items.clear();
                    fragment_f.adapter.items.addAll(fragment_f.adapter.allItems);
                    fragment_f.adapter.notifyDataSetChanged();
                }
                break;


            default:
                NewsPagerFragment fragment_g = (NewsPagerFragment) host;
                // Restoring also calls updateEmptyState on the adapter's host, so the empty
                // message matches the refilled list.
                SchoolNewsListFragment fragment_h = (SchoolNewsListFragment) fragment_g.pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                if (fragment_h.adapter != null && fragment_h.adapter.items.size() != fragment_h.adapter.originalItems.size()) {
                    fragment_h.adapter.items.clear();
                    fragment_h.adapter.items.addAll(fragment_h.adapter.originalItems);
                    fragment_h.adapter.notifyDataSetChanged();
                    ((SchoolNewsListFragment) fragment_h.adapter.host).updateEmptyState();
                }
                // The parent's showPinned flag picks pinned or unpinned news for the current page;
                // with no parent, neither is called.
                SchoolNewsListFragment p = (SchoolNewsListFragment) fragment_g.pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                Fragment pa = p.getParentFragment();
                if (pa != null) {
                    if ((((NewsPagerFragment) pa).showPinned)) {
                        p.showPinnedNews();

                    } else {
                        p.showUnpinnedNews();

                    }
                }
                p = (SchoolNewsListFragment) fragment_g.pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                // Headers are first refreshed with false; the flags below may refresh them again
                // with true.
                p.refreshHeaders(false);
                String HideClassTeacherAnnouncementAndMessage = fragment_g.settingsStore.getSchoolFlagValue(fragment_g.school.id, "HideClassTeacherAnnouncementAndMessage");
                String schoolNewsSupportOnTop = fragment_g.settingsStore.getSchoolFlagValue(fragment_g.school.id, "schoolNewsSupportOnTop");
                // A missing HideClassTeacherAnnouncementAndMessage flag counts as "1".
                String HideAll = HideClassTeacherAnnouncementAndMessage == null ? "1" : HideClassTeacherAnnouncementAndMessage;
                // Headers can get true only when schoolNewsSupportOnTop is "1". A school of type
                // "P" with the hide flag "0" gets true on page 0 and false elsewhere, and any
                // other school gets true on every page. For example, type "P" with the hide flag
                // missing becomes "1", takes the else branch and refreshes with true.
                if ((schoolNewsSupportOnTop != null) && (schoolNewsSupportOnTop.equals("1"))) {
                    if (((fragment_g.school.type).equals("P")) && (HideAll.equals("0"))) {
                        if (position == 0) {
                            p = (SchoolNewsListFragment) fragment_g.pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                            p.refreshHeaders(true);
                        } else {
                            p = (SchoolNewsListFragment) fragment_g.pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                            p.refreshHeaders(false);
                        }
                    } else {
                        p = (SchoolNewsListFragment) fragment_g.pagerAdapter.instantiateItem((ViewPager) target, ((ViewPager) target).getCurrentItem());
                        p.refreshHeaders(true);
                    }


                }
                break;

        }

    }

}
