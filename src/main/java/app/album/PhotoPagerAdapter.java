/*
 * Supplies one PhotoViewerFragment per photo in AlbumPhotosFragment's list, which it shares, so
 * getCount follows the list as the host refills it. Each page receives the host's account and
 * student ids plus the photo's two ids as arguments.
 */
package app.album;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.PhotoItem;

import java.util.ArrayList;

public final class PhotoPagerAdapter extends FragmentPagerAdapter {
    public final AlbumPhotosFragment fragment;
    public final ArrayList photos;

    public PhotoPagerAdapter(AlbumPhotosFragment fragment,
                      FragmentManager fragmentManager,
                      ArrayList photos) {
        super(fragmentManager);
        this.fragment = fragment;
        this.photos = photos;
    }

    @Override
    public final int getCount() {
        return this.photos.size();
    }

    /**
     * FragmentPagerAdapter reuses the fragment it already holds for a position, so this runs only
     * the first time a position is shown.
     */
    @Override
    public final Fragment getItem(int position) {
        PhotoItem p = (PhotoItem) this.photos.get(position);

        Fragment fragment = new PhotoViewerFragment();
        Bundle b = new Bundle();
        b.putInt("AppAccountID", this.fragment.accountId);
        b.putInt("AppStudentID", this.fragment.studentId);
        b.putInt("AppPhotoID", p.appPhotoId);
        b.putInt("PhotoID", p.photoId);
        fragment.setArguments(b);
        return fragment;
    }
}
