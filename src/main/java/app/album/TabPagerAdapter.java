/*
 * Builds the channels screen's tab pages from the title array that DigitalChannelsFragment passes
 * in. Each page's fragment is chosen by matching its title against the host's recommended, photos
 * and albums titles. Each page receives the account and student ids, and its own position as
 * PageStatus. When the host calls notifyDataSetChanged, getItemPosition asks each live page to
 * reload its data but keeps the page in place.
 */
package app.album;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final DigitalChannelsFragment parent;
    public final String[] titles;
    public final TabLayout tabLayout;

    public TabPagerAdapter(DigitalChannelsFragment parent,
                    FragmentManager fragmentManager,
                    String[] titles,
                    TabLayout tabLayout) {
        super(fragmentManager);
        this.parent = parent;
        this.titles = titles;
        this.tabLayout = tabLayout;
    }

    @Override
    public final int getCount() {
        return this.titles.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles come straight from the array, so tab labels and page order match.
        return this.titles[position];
    }

    @Override
    public final int getItemPosition(Object item) {
        // ViewPager calls this for each live page on notifyDataSetChanged. The page reloads its
        // data, and the inherited result keeps it where it is instead of recreating it.
        if (item instanceof PhotoListFragment) {
            ((PhotoListFragment) item).reloadAlbums();
        } else if (item instanceof AlbumPhotoFragment) {
            ((AlbumPhotoFragment) item).reloadContent();
        } else if (item instanceof DC2AlbumListFragment) {
            ((DC2AlbumListFragment) item).loadAlbums();
        }
        return super.getItemPosition(item);
    }

    @Override
    public final Fragment getItem(int position) {
        Bundle args;
        Fragment fragment;
        // Matching is by string equality with the host's titles; a title that matches none of the
        // three returns null.
        if (this.titles[position].equals(this.parent.recommendedTabTitle)) {
            fragment = new PhotoListFragment();
            args = new Bundle();
            args.putInt("AppAccountID", this.parent.accountId);
            args.putInt("AppStudentID", this.parent.studentId);
            // PageStatus is the tab's index: 0 is the recommended tab in the three-tab layout but
            // the photos tab in the two-tab one.
            args.putInt("PageStatus", position);
            // Only the recommended page carries this flag; the photos and albums pages get the
            // same ids without it.
            args.putBoolean("IsRecommendedAlbum", true);
            fragment.setArguments(args);
            return fragment;
        } else if (this.titles[position].equals(this.parent.photosTabTitle)) {
            fragment = new AlbumPhotoFragment();
            args = new Bundle();
            args.putInt("AppAccountID", this.parent.accountId);
            args.putInt("AppStudentID", this.parent.studentId);
            args.putInt("PageStatus", position);
            fragment.setArguments(args);
            return fragment;
        } else {
            if (this.titles[position].equals(this.parent.albumsTabTitle)) {
                fragment = new DC2AlbumListFragment();
                args = new Bundle();
                args.putInt("AppAccountID", this.parent.accountId);
                args.putInt("AppStudentID", this.parent.studentId);
                args.putInt("PageStatus", position);
                fragment.setArguments(args);
                return fragment;
            } else {
                return null;
            }
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        MyApplication app = this.parent.app;
        ViewGroup strip = (ViewGroup) this.tabLayout.getChildAt(0);
        int childCount = strip.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup child = (ViewGroup) strip.getChildAt(i);
            int child2Count = child.getChildCount();
            for (int j = 0; j < child2Count; j++) {
                if (child.getChildAt(j) instanceof TextView) {
                    String str = MyApplication.logTag;
                }
            }
        }
    }
}
