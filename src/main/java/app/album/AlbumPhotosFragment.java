/*
 * Shows one photo per page in a horizontally swiped pager, filled from the local gallery database.
 * onCreate reads the album, account and student ids from the arguments and creates an empty list.
 * onCreateView hands that same list to PhotoPagerAdapter and hooks the shared PageChangeHandler.
 * onViewCreated then fills the list in place and moves to the requested photo. The adapter keeps a
 * reference to the list, so the list must be cleared and refilled rather than replaced.
 */
package app.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.accountdb.GalleryDao;
import app.dispatch.TaskRunnable;
import app.model.Album;
import app.model.PhotoItem;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public class AlbumPhotosFragment extends Fragment {
    public GalleryDao dbHelper;
    public ArrayList photos;
    public PhotoPagerAdapter adapter;
    public int accountId;
    public int studentId;
    public int appAlbumId;
    public int albumId = -1;
    public int initialPhotoId;
    public ViewPager photoPager;
    public boolean isPhotosTab;

    /**
     * Built with pageType 0, so the shared handler treats this fragment as an album photo pager;
     * onCreateView attaches it to the pager.
     */
    public final PageChangeHandler pageListener = new PageChangeHandler(0, this);

    public AlbumPhotosFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Each value falls back to -1 when its key is absent; an initialPhotoId of -1 means no
            // particular photo to open at.
            this.isPhotosTab = args.getBoolean("IsPhotosTab", false);
            this.appAlbumId = args.getInt("AppAlbumID", -1);
            this.albumId = args.getInt("AlbumID", -1);
            this.accountId = args.getInt("AppAccountID", -1);
            this.studentId = args.getInt("AppStudentID", -1);
            this.initialPhotoId = args.getInt("InitialPhotoID", -1);
        }

        this.dbHelper = new GalleryDao(this.getActivity());
        this.photos = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewpager, container, false);
        this.photoPager = (ViewPager) view.findViewById(R.id.view_pager);
        FragmentManager fm = this.getChildFragmentManager();
        this.adapter = new PhotoPagerAdapter(this, fm, this.photos);
        this.photoPager.setAdapter(this.adapter);
        // Keeps three viewer pages on each side of the current one alive, so nearby photos are not
        // rebuilt while swiping.
        this.photoPager.setOffscreenPageLimit(3);
        this.photoPager.addOnPageChangeListener(this.pageListener);
        // post queues the task until after the pager's view has been attached and laid out.
        this.photoPager.post(new TaskRunnable(6, this));
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The photos tab lists the favorites album's photos first, followed by the photos returned
        // as lying outside special albums.
        if (this.isPhotosTab) {
            Album album = this.dbHelper.getFavoriteAlbum(this.studentId);
            ArrayList favoritePhotos = this.dbHelper.searchAlbumPhotos("", album.appAlbumId, "", "");
            ArrayList localPhotos = this.dbHelper.getPhotosOutsideSpecialAlbums(this.studentId);
            this.photos.clear();
            this.photos.addAll(favoritePhotos);
            this.photos.addAll(localPhotos);
        } else {
            Album album = this.dbHelper.getAlbum(this.studentId, this.albumId);
            ArrayList filteredPhotos;
            // Both inner branches query the stored album's appAlbumId, because the inner else runs
            // only when that id equals the argument. Only a missing album falls back to the
            // argument's appAlbumId.
            if (album != null) {
                if (album.appAlbumId != this.appAlbumId) {
                    filteredPhotos = this.dbHelper.searchAlbumPhotos("", album.appAlbumId, "", "");
                } else {
                    filteredPhotos = this.dbHelper.searchAlbumPhotos("", this.appAlbumId, "", "");
                }
            } else {
                filteredPhotos = this.dbHelper.searchAlbumPhotos("", this.appAlbumId, "", "");
            }
            this.photos.clear();
            this.photos.addAll(filteredPhotos);
        }

        // Notifying before setCurrentItem lets the pager see the new page count before it is asked
        // to move to an index within it.
        this.adapter.notifyDataSetChanged();
        if (this.initialPhotoId != -1) {
            // Linear scan by photoId, where the first match wins. Example: if the photo with id 57
            // sits at index 3, page 3 opens without animation and the method returns.
            for (int index = 0; index < this.photos.size(); ++index) {
                PhotoItem photo = (PhotoItem) this.photos.get(index);
                if (photo.photoId == this.initialPhotoId) {
                    this.photoPager.setCurrentItem(index, false);
                    return;
                }
            }
        }

        // No initial photo requested or found: start at the first page.
        int pagePosition = 0;
        this.photoPager.setCurrentItem(pagePosition, false);
    }
}
