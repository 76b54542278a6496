/*
 * Routes page changes from two kinds of pager to their owner, picked by pageType, and the owner
 * must be the matching type: 0 for AlbumPhotosFragment, 1 for DigitalChannelsFragment. Only
 * onPageSelected acts; the scroll and state callbacks do nothing. For photo pages it points the
 * current viewer fragment at the newly selected photo. For the channels tabs it collapses an open
 * search in the albums tab once another tab is selected.
 */
package app.album;

import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.PhotoItem;

import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;

/**
 * One listener class serving three owners, chosen by pageType. 0 is the album photo pager, 1 is
 * the channels tab pager; any other value does nothing here (the calendar view's page listener
 * that shared this class is library code, moved out to PageChangeHandlerLibrary).
 */
public final class PageChangeHandler implements ViewPager.OnPageChangeListener {
    public final int pageType;
    /**
     * Held as Object and cast by pageType in onPageSelected, so a mismatched pair fails with
     * ClassCastException.
     */
    public final Object owner;

    public PageChangeHandler(int pageType, Object owner) {
        this.pageType = pageType;
        this.owner = owner;
    }

    private final void onScrollLeft(int state, float positionOffset, int positionOffsetPixels) {
    }

    private final void onScrollRight(int state, float positionOffset, int positionOffsetPixels) {
    }

    private final void onScrollIdle(int state, float positionOffset, int positionOffsetPixels) {
    }

    private final void onStateSettling(int state) {
    }

    private final void onStateDragging(int state) {
    }

    private final void onStateIdle(int state) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        int i = this.pageType;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int i = this.pageType;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.pageType) {
            case 0: {
                AlbumPhotosFragment albumFragment = (AlbumPhotosFragment) this.owner;
                // In this try block any exception, for example an index past the end of photos, is
                // printed and the page change carries on.
                try {
                    // instantiateItem returns the fragment the adapter already holds for the
                    // current page, creating it through getItem only if absent.
                    PagerAdapter adapter = albumFragment.photoPager.getAdapter();
                    ViewPager photoPager = albumFragment.photoPager;
                    PhotoViewerFragment viewer = (PhotoViewerFragment) adapter.instantiateItem(photoPager, photoPager.getCurrentItem());
                    viewer.setLog((PhotoItem) albumFragment.photos.get(position));
                    viewer.setUserVisibleHint(true);
                    viewer.onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                DigitalChannelsFragment channels = (DigitalChannelsFragment) this.owner;
                // Runs only in the three-tab layout, where index 2 is the albums tab. When a tab
                // other than albums is selected, an expanded search view there is collapsed. In
                // the two-tab layout the check is skipped, since index 2 does not exist.
                if ((!channels.isKindergarten || channels.digitalChannelsEnabled) && channels.viewPager.getCurrentItem() != 2) {
                    DC2AlbumListFragment albumList = (DC2AlbumListFragment) channels.pagerAdapter.instantiateItem(channels.viewPager, 2);
                    MenuItem searchMenuItem = albumList.searchMenuItem;
                    if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                        albumList.searchMenuItem.collapseActionView();
                    }
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
