/*
 * Click handler for the two news toggle buttons: index 0 switches the fragment to pinned news, and
 * any other index, such as 1, switches it to latest news.
 */
package announcement;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int tabIndex;
    public final SchoolNewsListFragment fragment;

    public TabClickListener(SchoolNewsListFragment schoolFragment, int tabIndex) {
        this.tabIndex = tabIndex;
        this.fragment = schoolFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.tabIndex) {
            case 0:
                fragment.showPinnedNews();
                break;
            default:
                fragment.showUnpinnedNews();
                break;
        }
    }
}
