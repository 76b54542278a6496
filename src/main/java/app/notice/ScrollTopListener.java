/*
 * Enables or disables a list fragment's pull-to-refresh layout as its list scrolls, so a pull only
 * starts a refresh while the first visible row sits at or below the top edge. type selects the
 * fragment class that target is cast to and which refresh layout is toggled. For type 4, onScroll
 * leaves everything unchanged, and onScrollStateChanged makes no change for any type.
 */
package app.notice;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.homework.ArticleListFragment;
import app.homework.HomeworkListFragment;
import announcement.SchoolNewsListFragment;
import app.search.ItemListFragment;

/**
 * Type 4 served a library's DropdownPopup (moved to ScrollTopListenerLibrary). Types 0 to 3 and
 * any value above 4 serve list fragments with a refresh layout.
 */
public final class ScrollTopListener implements AbsListView.OnScrollListener {

    // Selects which kind of target this listener serves
    public final int type;
    /**
     * Cast on every onScroll call to the class that type picks, so a mismatched pair throws
     * ClassCastException as soon as the list scrolls.
     */
    public final Object target;

    public ScrollTopListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void onPopupScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void onPushMessageScrollStateChanged(AbsListView absListView, int i) {
    }

    private final void onHomeworkListScrollStateChanged(AbsListView absListView, int i) {
    }

    private final void onArticleListScrollStateChanged(AbsListView absListView, int i) {
    }

    private final void onItemListScrollStateChanged(AbsListView absListView, int i) {
    }

    private final void onSchoolNewsScrollStateChanged(AbsListView absListView, int i) {
    }

    // Pull-to-refresh is only enabled while the list is scrolled to the top
    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each fragment branch runs the same check. With a null or empty list, top stays 0 and
        // refresh is enabled; otherwise the top of child 0 decides. For example, a first row
        // scrolled 12 pixels up gives top -12 and disables refresh, while top 0 enables it.
        switch (this.type) {
            case 0: {
                PushMessageFragment fragment = (PushMessageFragment) this.target;
                ViewGroup listView = fragment.listView;
                int top = listView != null && listView.getChildCount() != 0 ? fragment.listView.getChildAt(0).getTop() : 0;
                // PushMessageFragment's layout field is swipeLayout; the other fragments use
                // refreshLayout.
                fragment.swipeLayout.setEnabled(top >= 0);
                return;
            }
            case 1: {
                HomeworkListFragment fragment = (HomeworkListFragment) this.target;
                ViewGroup listView = fragment.listView;
                int top = listView != null && listView.getChildCount() != 0 ? fragment.listView.getChildAt(0).getTop() : 0;
                fragment.refreshLayout.setEnabled(top >= 0);
                return;
            }
            case 2: {
                ArticleListFragment fragment = (ArticleListFragment) this.target;
                ViewGroup listView = fragment.listView;
                int top = listView != null && listView.getChildCount() != 0 ? fragment.listView.getChildAt(0).getTop() : 0;
                fragment.refreshLayout.setEnabled(top >= 0);
                return;
            }
            case 3: {
                ItemListFragment fragment = (ItemListFragment) this.target;
                ViewGroup listView = fragment.listView;
                int top = listView != null && listView.getChildCount() != 0 ? fragment.listView.getChildAt(0).getTop() : 0;
                fragment.refreshLayout.setEnabled(top >= 0);
                return;
            }
            // Type 4 touches no refresh layout.
            case 4:
                break;
            // Every type above 4 casts target to SchoolNewsListFragment.
            default: {
                SchoolNewsListFragment fragment = (SchoolNewsListFragment) this.target;
                ViewGroup listView = fragment.listView;
                int top = listView != null && listView.getChildCount() != 0 ? fragment.listView.getChildAt(0).getTop() : 0;
                fragment.refreshLayout.setEnabled(top >= 0);
                break;
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        int i2 = this.type;
        // Only type 4 (ScrollTopListenerLibrary) reacts to state changes. The list fragments ignore them.
        if (i2 != 0 && i2 != 1 && i2 != 2 && i2 != 3) {
        }
    }
}
