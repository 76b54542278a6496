/*
 * Shows a student's gallery photos in a RecyclerView driven by one sectioned adapter. With no
 * AppAlbumID it shows a mixed view: the favourite album's photos above all other photos. With an
 * AppAlbumID it shows the photos of that one album, in a grid or in a list. onCreate reads the
 * arguments, the download flags and the school record, and onViewCreated reads the
 * digital-channels flag before calling reloadContent, which refills the shared albums and photos
 * lists and rebuilds the adapter's sections. The options menu turns on a selection mode in which
 * taps toggle photos instead of opening the viewer, and it sends the chosen photos to a batch
 * download screen; when that screen returns with request 1001, selection ends.
 */
package app.album;

import app.model.Album;
import app.model.AlbumCategory;
import app.model.PhotoItem;
import app.model.SchoolInfo;
import com.android.volley.toolbox.ImageLoader;
import app.model.BusRoute;
import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.adapter.ViewInflater;
import app.ekey.PaymentMethodListAdapter;
import app.holder.ObjectHolder;
import app.util.StringUtils;
import app.text.TextBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumActivity;
import com.ralravik.eclassstudent.digitalchannels2.DC2ViewPhotoActivity;
import com.ralravik.eclassstudent.digitalchannels2.NoPhotoView;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumPhotoFragment extends Fragment {

    /**
     * Both flags start true in onCreate. A flag turns false only when KIS_DisableRightClick is
     * null or empty and the matching allow flag equals "0"; when KIS_DisableRightClick has any
     * other value, both stay true.
     */
    public boolean canDownloadPhoto;
    public boolean canDownloadVideo;

    public RecyclerView recyclerView;
    public GridLayoutManager gridManager;
    public LinearLayoutManager linearManager;
    /**
     * Holds item adapters keyed by label. The type behind getSection depends on which method last
     * built the sections: switchToAlbumView adds a PhotoListAdapter and reloadContent adds
     * MediaAdapters, so every cast elsewhere follows albumMode.
     */
    public PaymentMethodListAdapter adapter;
    public DividerDecoration itemDecoration;
    public NoPhotoView emptyView;

    public SchoolInfo school;
    public MenuItem selectMenuItem, toggleMenuItem, cancelMenuItem;
    /**
     * selectionMode makes onPhotoClick toggle photos instead of opening the viewer. albumMode is
     * true while the single-album list layout built by switchToAlbumView is active.
     */
    public boolean selectionMode = false;
    public boolean albumMode;

    /**
     * These labels double as section keys. photosLabel and albumsLabel are set in onCreate, and
     * reloadContent builds currentLabel from the album's category and title when one album is
     * shown.
     */
    public String photosLabel, albumsLabel;
    public String currentLabel;
    public String eventStartDate, eventEndDate, eventTitle;
    /**
     * appAlbumId and albumId default to -1 when an argument is missing. An appAlbumId of -1 picks
     * the mixed view, and a real albumId takes precedence when loading the single album.
     */
    public int accountId, studentId, appAlbumId, albumId;

    public AccountDao accountStore;
    public StudentInfoDao studentStore;
    public GalleryDao digitalChannelStore;

    // photos of the student's special album, shown above the other photos
    public ArrayList<PhotoItem> albums;
    public ArrayList<PhotoItem> photos;
    /**
     * Set true in onViewCreated so the first single-album load queries the store. Later reloads,
     * such as switching back from the list layout, reuse the photos already in the list.
     */
    public boolean needsRefresh;

    /**
     * The favourite album section and the category part of the label are used unless isKisSchool
     * is true and digitalChannelsEnabled is false.
     */
    public boolean isKisSchool;
    public boolean digitalChannelsEnabled;
    /**
     * Taken from ObjectHolder.extra in onCreate and passed to every item adapter built here.
     */
    public ImageLoader userProfile;
    public MyApplication app;

    /**
     * Clears the selection in whichever sections exist and restores the menu. For a single album
     * only the currentLabel section is touched. Otherwise the photos and albums sections are
     * cleared and the parent DigitalChannelsFragment gets swiping and its selection bar back. Also runs when
     * a batch download returns with request 1001.
     */
    public final void exitSelectionMode() {

        // toggleMenuItem is only set by the single-album menu, so it stays null in the mixed view.
        if (toggleMenuItem != null) {
            toggleMenuItem.setVisible(true);
        }
        // Relies on onCreateOptionsMenu having already set selectMenuItem and cancelMenuItem.
        cancelMenuItem.setVisible(false);
        selectionMode = false;
        selectMenuItem.setTitle(R.string.multi_select);
        if (appAlbumId != -1) {
            if (adapter != null) {
                if (albumMode) {
                    // The cast must match the adapter type: a PhotoListAdapter after
                    // switchToAlbumView, a MediaAdapter after reloadContent.
                    PhotoListAdapter listAdapter = (PhotoListAdapter) adapter.getSection(currentLabel);
                    if (listAdapter != null) {
                        listAdapter.clearSelection();
                        listAdapter.setSelectionMode(false);
                    }
                } else {
                    MediaAdapter listAdapter = (MediaAdapter) adapter.getSection(currentLabel);
                    if (listAdapter != null) {
                        listAdapter.clearSelection();
                        listAdapter.setSelectionMode(false);
                    }
                }
            }

            adapter.notifyDataSetChanged();
            return;
        }



        if (adapter == null) return;
        MediaAdapter pAdapter;
        pAdapter = (MediaAdapter) adapter.getSection(photosLabel);
        // The albums section and the parent pager are handled only inside this branch, that is,
        // only when a photos section exists.
        if (pAdapter != null) {
            pAdapter.clearSelection();
            pAdapter.setSelectionMode(false);


            MediaAdapter aAdapter;
            aAdapter = (MediaAdapter) adapter.getSection(albumsLabel);
            if (aAdapter != null) {
                aAdapter.clearSelection();
                aAdapter.setSelectionMode(false);
            }

            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof DigitalChannelsFragment) {
                DigitalChannelsFragment pager = (DigitalChannelsFragment) parentFragment;
                // Gives back the swiping and tab bar that onOptionsItemSelected took away on
                // entering selection in the mixed view.
                pager.viewPager.setEnableSwipe(true);
                pager.tabLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from item clicks with the tapped photo and its adapter position. In selection mode
     * the photo is toggled in the matching section or sections and only that row is redrawn;
     * otherwise the photo viewer opens.
     */
    public final void onPhotoClick(PhotoItem photo, int position) {
        if (selectionMode) {
            if (albumMode) {
                PhotoListAdapter pAdapter;
                pAdapter = (PhotoListAdapter) adapter.getSection(currentLabel);
                int id = photos.indexOf(photo);
                pAdapter.toggleSelection(photo);

            } else {

                if (appAlbumId != -1) {
                    MediaAdapter pAdapter;
                    pAdapter = (MediaAdapter) adapter.getSection(currentLabel);
                    int id = photos.indexOf(photo);
                    pAdapter.toggleSelection(photo);
                } else {


                    // In the mixed view the photo is toggled in the albums section, when that
                    // section exists, and then in the photos section as well.
                    MediaAdapter aAdapter = (MediaAdapter) adapter.getSection(albumsLabel);
                    if (aAdapter != null) {
                        int id = albums.indexOf(photo);
                        aAdapter.toggleSelection(photo);
                    }
                    MediaAdapter pAdapter;
                    pAdapter = (MediaAdapter) adapter.getSection(photosLabel);
                    int id = photos.indexOf(photo);
                    pAdapter.toggleSelection(photo);

                }
            }

            // position comes from the holder at click time, so only the tapped row is rebound.
            adapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent(getActivity(), DC2ViewPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("AppAccountID", accountId);
            bundle.putInt("AppStudentID", studentId);
            // The viewer gets the account, the student, the starting photo and both album ids, so
            // it can load the same album's photos.
            bundle.putInt("InitialPhotoID", photo.photoId);
            bundle.putInt("AppAlbumID", appAlbumId);
            bundle.putInt("AlbumID", albumId);
            intent.putExtras(bundle);
            // Request code 1 is checked in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Switches the single album to a list layout with dividers and one PhotoListAdapter section
     * under currentLabel. This method is reached only from the toggle item, and that item exists
     * only in the single-album menu.
     */
    public final void switchToAlbumView() {
        recyclerView.setLayoutManager(linearManager);
        // reloadContent removes this decoration again, so the divider appears only while the list
        // layout is shown.
        recyclerView.addItemDecoration(itemDecoration);

        adapter.sections.clear();

        // albumMode is changed here only when the host is DC2AlbumActivity; onOptionsItemSelected
        // has already flipped it before calling this.
        if(getActivity() instanceof DC2AlbumActivity){
            albumMode = true;
        }

        ArrayList<PhotoItem> photoList = photos;
        String baseUrl = school.schoolUrl;
        PhotoListAdapter pAdapter = new PhotoListAdapter(photoList, baseUrl, userProfile, currentLabel, canDownloadPhoto, canDownloadVideo);
        // host lets the list adapter report clicks back to this fragment.
        pAdapter.host = this;
        adapter.addSection(currentLabel, pAdapter);


        adapter.notifyDataSetChanged();

        int photoCount = photos.size();
        int albumCount = albums.size();

        // The empty view is hidden when either list has items. For example, 0 albums and 3 photos
        // hides it.
        if (albumCount + photoCount > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the grid sections from the local gallery store. The albums and photos lists are
     * cleared and refilled in place rather than replaced, so the adapters built from them keep
     * pointing at the current data.
     */
    public final void reloadContent() {
        Album album;

        ArrayList<PhotoItem> albButtons;

        // Grid layout with no dividers, undoing switchToAlbumView.
        recyclerView.setLayoutManager(gridManager);
        recyclerView.removeItemDecoration(itemDecoration);

        if(getActivity() instanceof DC2AlbumActivity){
            albumMode = false;
        }

        // -1: no single album chosen, so show the special album's photos and all other photos
        if (appAlbumId == -1) {

            if (!isKisSchool || digitalChannelsEnabled) {
                // The favourite album's appAlbumId, together with the event date range and title,
                // limits which photos fill the albums section.
                Album favAlbum = digitalChannelStore.getFavoriteAlbum(studentId);

                albums.clear();
                albButtons = digitalChannelStore.searchAlbumPhotos(eventStartDate, favAlbum.appAlbumId, eventEndDate, eventTitle);
                albums.addAll(albButtons);

                // Sections are cleared only inside this block, and the albums section is added
                // only when the search returns photos, so an empty favourite album adds no header.
                adapter.sections.clear();
                if (!albums.isEmpty()) {

                    String baseUrl = school.schoolUrl;
                    MediaAdapter aAdapter = new MediaAdapter(albums, baseUrl, userProfile, albumsLabel, canDownloadPhoto, canDownloadVideo);
                    aAdapter.listener = this;
                    adapter.addSection(albumsLabel, aAdapter);
                }
            }

            // The photos section takes every photo outside special albums for the student; the
            // event filters are not passed here.
            ArrayList<PhotoItem> searchResults = digitalChannelStore.getPhotosOutsideSpecialAlbums(studentId);
            photos.clear();
            photos.addAll(searchResults);

            String baseUrl = school.schoolUrl;
            MediaAdapter pAdapter = new MediaAdapter(photos, baseUrl, userProfile, photosLabel, canDownloadPhoto, canDownloadVideo);

            pAdapter.listener = this;

            adapter.addSection(photosLabel, pAdapter);


        } else {
            // A real albumId is preferred; otherwise the album is looked up by appAlbumId.
            if (albumId != -1) {
                album = digitalChannelStore.getAlbum(studentId, albumId);
            } else {
                album = digitalChannelStore.getDC2Album(appAlbumId);
            }

            AlbumCategory category = digitalChannelStore.getCategory(album.appCategoryId);
            String categoryName = "";

            if (!isKisSchool || digitalChannelsEnabled) {
                if (category != null) {
                    // When c_2.V() equals "en" the English category name is used; any other value
                    // uses the local name.
                    if (c_2.V().equals("en"))
                        categoryName  = category.englishName;
                    else
                        categoryName = category.localName;
                }
            }

            String albumTitle = album.title;
            // With no category the label is the album title followed by ":". With category Sports
            // and title Day, the parts passed in are Sports, " > ", Day and ":".
            if (categoryName.equals("")) {
                currentLabel = StringUtils.concat(albumTitle, ":");
            } else {
                currentLabel = ViewInflater.concat(categoryName, " > ",
                        albumTitle, ":");
            }

            // The store is queried only on the first load; after that the existing photos list is
            // reused as it is.
            if (needsRefresh) {
                ArrayList<PhotoItem> searchResults = digitalChannelStore.searchAlbumPhotos(
                        eventStartDate, appAlbumId, eventEndDate, eventTitle);
                photos.clear();
                photos.addAll(searchResults);

                needsRefresh = false;
            }

            // The single section is rebuilt under the possibly new currentLabel on every call.
            adapter.sections.clear();
            String baseUrl = school.schoolUrl;
            MediaAdapter pAdapter = new MediaAdapter(photos, baseUrl, userProfile, currentLabel, canDownloadPhoto, canDownloadVideo);
            pAdapter.listener = this;
            adapter.addSection(currentLabel, pAdapter);
        }

        adapter.notifyDataSetChanged();

        // For a single album, only this method's mixed branch fills albums, so in practice the
        // photo count alone decides the empty view.
        int photoCount = photos.size();
        int albumCount = albums.size();

        if (albumCount + photoCount > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 from the viewer started with request 1 refreshes the parent pager, or passes
        // result 1 on to DC2AlbumActivity.
        if (requestCode == 1 && resultCode == 1) {
            Fragment parent = getParentFragment();
            if (parent instanceof DigitalChannelsFragment) {
                ((DigitalChannelsFragment) parent).pagerAdapter.notifyDataSetChanged();
            } else if(getActivity() instanceof DC2AlbumActivity){
                getActivity().setResult(1);
            }
            return;
        } else if (requestCode == 1001) {
            exitSelectionMode();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stores are created before the arguments are read, but studentId must be read before
        // the flag lookups below.
        this.app = ((MyApplication)getActivity().getApplicationContext());
        accountStore = new AccountDao(getActivity());
        studentStore = new StudentInfoDao(getActivity());
        digitalChannelStore = new GalleryDao(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            args.getInt("PageStatus", -1);
            appAlbumId = args.getInt("AppAlbumID", -1);
            albumId = args.getInt("AlbumID", -1);

            eventStartDate = args.getString("EventStartDate", "");
            eventEndDate = args.getString("EventEndDate", "");
            eventTitle = args.getString("EventTitle", "");
        }

        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(this.app);
        String disabledRightClick = userCustFlagDao.getCustFlagUrl(studentId, "KIS_DisableRightClick");

        // Downloads are allowed by default and are only turned off by an allow flag equal to "0".
        canDownloadVideo = true;
        canDownloadPhoto = true;
        if(disabledRightClick == null || disabledRightClick.equals("")) {

            String ableDownloadVideo = userCustFlagDao.getCustFlagUrl(studentId, "KIS_AllowDownloadVideo");
            String ableDownloadPhoto = userCustFlagDao.getCustFlagUrl(studentId, "KIS_AllowDownloadPhoto");

            if(ableDownloadVideo != null && ableDownloadVideo.equals("0")) {
                canDownloadVideo = false;
            }
            if(ableDownloadPhoto != null && ableDownloadPhoto.equals("0")) {
                canDownloadPhoto = false;
            }
        }


        // The account's destination is the school code; the school supplies schoolUrl and
        // schoolType, which the later methods need.
        BusRoute account = accountStore.getAccount(accountId);
        String schoolCode = account.destination;
        school = accountStore.getSchoolByCode(schoolCode);
        studentStore.getStudentByStudentId(studentId);

        // These lists are created once and kept for the fragment's life; later code only clears
        // and refills them.
        albums = new ArrayList<>();
        photos = new ArrayList<>();

        ObjectHolder dataModel = ObjectHolder.getInstance(getActivity().getApplicationContext());
        userProfile = (ImageLoader) dataModel.extra;


            // Both labels end in ":", like the single-album label.
            albumsLabel = getString(R.string.menu_album) + ":";
        photosLabel = getString(R.string.menu_photo) + ":";

        // Created here, before onCreateView attaches it to the RecyclerView.
        adapter = new PaymentMethodListAdapter();
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The single-album menu includes the layout toggle; the mixed view uses a menu without it.
        if (appAlbumId != -1) {
            inflater.inflate(R.menu.multi_select_photo, menu);
            toggleMenuItem = menu.findItem(R.id.album_photo_toggle);
        } else
            inflater.inflate(R.menu.multi_select_album, menu);
        super.onCreateOptionsMenu(menu, inflater);

        selectMenuItem = menu.findItem(R.id.action_select);
        cancelMenuItem = menu.findItem(R.id.action_cancel);



        // Select is hidden when neither photos nor videos may be downloaded, or when the photos
        // list is empty; the albums list is not counted.
        if(!canDownloadPhoto && !canDownloadVideo) {
            selectMenuItem.setVisible(false);

        } else {
            if (selectMenuItem != null) {
                if (photos.size() == 0) {
                    selectMenuItem.setVisible(false);
                } else {
                    selectMenuItem.setVisible(true);
                }
            }
        }

    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dc2_generic_menu_raw, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_default_album_photo_list);
        emptyView = (NoPhotoView) view.findViewById(R.id.dc2_album_no_photo);
        recyclerView.setHasFixedSize(true);

        // The grid has 4 columns, with span sizes decided by GridSpanLookup.
        gridManager = new GridLayoutManager(getActivity(), 4);
        gridManager.setSpanSizeLookup(new GridSpanLookup(this, 0));

        linearManager = new LinearLayoutManager(getActivity());
        itemDecoration = new DividerDecoration(getContext());

        // onViewCreated's reloadContent removes this decoration straight away, so the first grid
        // shows no dividers.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridManager);
        // This is the same adapter instance whose sections are rebuilt later, so
        // notifyDataSetChanged on it refreshes this list.
        recyclerView.setAdapter(adapter);

        emptyView.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Handles three items: select, cancel and the layout toggle. Only the toggle returns true
     * directly; select and cancel fall through to the superclass call.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The first press only enters selection, because nothing is selected yet. A later press
        // with photos chosen builds download URLs and starts BatchDownloadActivity.
        if (item.getItemId() == R.id.action_select) {

            if (this.toggleMenuItem != null)
                this.toggleMenuItem.setVisible(false);

            Fragment parent = getParentFragment();

            if (appAlbumId != -1) {
                this.selectionMode = true;
                ArrayList<Integer> photoIds = new ArrayList<>();
                ArrayList<PhotoItem> selectedPhotos;
                String url;

                // PhotoListAdapter and MediaAdapter expose the selection list and the base URL
                // under different field names.
                if (albumMode) {
                    PhotoListAdapter pAdapter;
                    pAdapter = (PhotoListAdapter) adapter.getSection(currentLabel);
                    selectedPhotos = pAdapter.selectedPhotos;
                    ((PhotoListAdapter) adapter.getSection(currentLabel)).setSelectionMode(true);
                    url = ((PhotoListAdapter) adapter.getSection(currentLabel)).imageUrlPrefix;
                } else {
                    MediaAdapter pAdapter = (MediaAdapter) adapter.getSection(currentLabel);
                    selectedPhotos = pAdapter.selectedItems;
                    pAdapter.setSelectionMode(true);
                    url = pAdapter.baseUrl;
                }

                ArrayList<String> stringURLs = new ArrayList<>();
                ArrayList<String> titleArray = new ArrayList<>();
                ArrayList photoIDs = new ArrayList<>();

                if (selectedPhotos.size() > 0) {
                    Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
                    String urlString;

                    for (int i = 0; i < selectedPhotos.size(); i++) {

                        // An empty downloadPath uses the base URL plus filePath and is always
                        // added. Otherwise the base URL plus downloadPath is added once, so two
                        // photos with the same downloadPath give one URL, one title and one ID.
                        if (selectedPhotos.get(i).downloadPath.length() == 0){
                            urlString = TextBuilder.from(url)
                                    .append(selectedPhotos.get(i).filePath)
                                    .toString();

                            stringURLs.add(urlString);
                            titleArray.add(selectedPhotos.get(i).title);
                            photoIDs.add(String.valueOf(selectedPhotos.get(i).photoId));
                        }
                        else {

                            if (!stringURLs.contains(TextBuilder.from(url)
                                    .append(selectedPhotos.get(i).downloadPath)
                                    .toString())) {

                                urlString = TextBuilder.from(url)
                                        .append(selectedPhotos.get(i).downloadPath)
                                        .toString();
                                stringURLs.add(urlString);
                                titleArray.add(selectedPhotos.get(i).title);
                                photoIDs.add(String.valueOf(selectedPhotos.get(i).photoId));
                            }

                        }

                    }

                    StringBuilder files = new StringBuilder();
                    for (Iterator<String> iterator = titleArray.iterator(); iterator.hasNext(); ) {
                        files.append(iterator.next());
                        if (iterator.hasNext()) {
                            files.append(", ");
                        }
                    }

                    StringBuilder fileIds = new StringBuilder();
                    for (Iterator iterator = photoIDs.iterator(); iterator.hasNext(); ) {
                        fileIds.append(iterator.next());
                        if (iterator.hasNext()) {
                            fileIds.append(", ");
                        }
                    }

                    // The IDs are joined with ", ", for example 5 and 9 become "5, 9". Here the
                    // string is only checked for being empty.
                    String photoIDsString = fileIds.toString();

                    String sessionID = MyApplication.getSessionId(accountId,app);

                    // The download starts only when there is at least one ID, a non-empty session
                    // id and a non-empty base URL; otherwise the selection stays as it is.
                    if (!photoIDsString.isEmpty() && !sessionID.isEmpty() && !url.isEmpty()) {
                        intent.putExtra("schoolUrlString", url);
                        intent.putStringArrayListExtra("downloadUrlString", stringURLs);
                        intent.putStringArrayListExtra("titleArray", titleArray);
                        intent.putExtra("sessionID", sessionID);


                        // Request code 1001 ends selection in onActivityResult.
                        startActivityForResult(intent, 1001);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (!((DigitalChannelsFragment) parent).loading) {
                this.selectionMode = true;
                if (parent instanceof DigitalChannelsFragment) {
                    DigitalChannelsFragment pager = (DigitalChannelsFragment) parent;
                    pager.viewPager.setEnableSwipe(false);
                    pager.tabLayout.setVisibility(View.GONE);
                }

                ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
                // Only the photos section's selection is collected for download; anything selected
                // in the albums section is not included.
                MediaAdapter pAdapter = (MediaAdapter) adapter.getSection(photosLabel);
                selectedPhotos = pAdapter.selectedItems;
                String url = pAdapter.baseUrl;
                ArrayList<String> stringURLs = new ArrayList<>();
                ArrayList<String> titleArray = new ArrayList<>();
                ArrayList photoIDs = new ArrayList<>();

                if (selectedPhotos.size() > 0) {
                    Intent intent = new Intent(getActivity(), BatchDownloadActivity.class);
                    String urlString;

                    for (int i = 0; i < selectedPhotos.size(); i++) {

                        if (selectedPhotos.get(i).downloadPath.length() == 0){
                            urlString = TextBuilder.from(url)
                                    .append(selectedPhotos.get(i).filePath)
                                    .toString();

                            stringURLs.add(urlString);
                            titleArray.add(selectedPhotos.get(i).title);
                            photoIDs.add(String.valueOf(selectedPhotos.get(i).photoId));
                        }
                        else {

                            if (!stringURLs.contains(TextBuilder.from(url)
                                    .append(selectedPhotos.get(i).downloadPath)
                                    .toString())) {

                                urlString = TextBuilder.from(url)
                                        .append(selectedPhotos.get(i).downloadPath)
                                        .toString();
                                stringURLs.add(urlString);
                                titleArray.add(selectedPhotos.get(i).title);
                                photoIDs.add(String.valueOf(selectedPhotos.get(i).photoId));
                            }

                        }

                    }

                    StringBuilder files = new StringBuilder();
                    for (Iterator<String> iterator = titleArray.iterator(); iterator.hasNext(); ) {
                        files.append(iterator.next());
                        if (iterator.hasNext()) {
                            files.append(", ");
                        }
                    }

                    StringBuilder fileIds = new StringBuilder();
                    for (Iterator iterator = photoIDs.iterator(); iterator.hasNext(); ) {
                        fileIds.append(iterator.next());
                        if (iterator.hasNext()) {
                            fileIds.append(", ");
                        }
                    }

                    String photoIDsString = fileIds.toString();

                    String sessionID = MyApplication.getSessionId(accountId,app);

                    if (!photoIDsString.isEmpty() && !sessionID.isEmpty() && !url.isEmpty()) {
                        intent.putExtra("schoolUrlString", url);
                        intent.putStringArrayListExtra("downloadUrlString", stringURLs);
                        intent.putStringArrayListExtra("titleArray", titleArray);
                        intent.putExtra("sessionID", sessionID);


                        startActivityForResult(intent, 1001);
                    }
                }

                // Both sections switch to selection mode after the download check, so the first
                // press still shows the selection UI.
                pAdapter.setSelectionMode(true);
                MediaAdapter aAdapter = (MediaAdapter) adapter.getSection(albumsLabel);
                if (aAdapter != null) {
                    aAdapter.setSelectionMode(true);
                }

                adapter.notifyDataSetChanged();
            }
            // The select item now reads as the toggle action, and cancel appears next to it.
            if(selectMenuItem != null) {
                selectMenuItem.setTitle(R.string.multi_toggle);
                cancelMenuItem.setVisible(true);
            }

        } else if (item.getItemId() == R.id.action_cancel) {
            selectionMode = false;
            selectMenuItem.setTitle(R.string.multi_select);
            exitSelectionMode();
            cancelMenuItem.setVisible(false);
        } else if (item.getItemId() == R.id.album_photo_toggle) {
            // albumMode is flipped first, and the chosen method then rebuilds the sections to
            // match it.
            albumMode = !albumMode;

            if (albumMode) {
                item.setIcon(R.drawable.ic_photo_view);
                item.setTitle(getString(R.string.album_photo_view));
                switchToAlbumView();
            } else {
                 item.setIcon(R.drawable.ic_album_view);
                 item.setTitle(getString(R.string.album_photo_view));
                 reloadContent();
            }

             return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // These flags are read here, after onCreate has loaded the school, because reloadContent
        // needs them.
        String schoolCategory = school.schoolType;
        isKisSchool = schoolCategory.equals("K");
        String flagValue;
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(app);
        flagValue = userCustFlagDao.getCustFlagUrl(studentId, "DigitalChannelsEnable");
        digitalChannelsEnabled = false;
        // Only the exact value "1" turns digital channels on; null, empty or any other value
        // leaves them off.
        if (flagValue != null && !flagValue.equals("") && flagValue.equals("1")) {
            digitalChannelsEnabled = true;
        }

        // Forces the first single-album load to query the store; it must be set before
        // reloadContent runs.
        needsRefresh = true;
        reloadContent();

    }
}
