/*
 * Lists one student's albums, taken either from the teacher albums or from a single album
 * category. onCreate loads the account's school, the image loader and a sectioned adapter, and
 * decides whether the fragment shows an options menu. onCreateView builds the RecyclerView, and
 * onViewCreated fills it through loadAlbums, which replaces the adapter's section on each call.
 * The menu adds a styled search view and a category picker dialog, whose counts come from the same
 * album DAO. A result of 1 for request 1 makes a parent DigitalChannelsFragment refresh its pager.
 */
package com.ralravik.eclassstudent.digitalchannels2;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.album.DigitalChannelsFragment;
import app.album.DividerDecoration;
import app.album.FocusChangeHandler;
import app.album.OptionAdapter;
import app.album.PhotoSearchAdapter;
import app.album.SearchMenuListener;
import app.ekey.PaymentMethodListAdapter;
import app.holder.ObjectHolder;
import app.main.AppActionHandler;
import app.media.MediaTask;
import app.model.AlbumCategory;
import app.model.SchoolInfo;
import app.shared.AppCallbackDispatcher;
import com.android.volley.toolbox.ImageLoader;
import androidx.appcompat.app.AlertDialog;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.s0_2;

import app.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DC2AlbumListFragment extends Fragment
{
    public int appAccountId;
    public int appStudentId;
    /**
     * A value of -1 means the teacher albums. Any other value is a category id looked up in the
     * album DAO.
     */
    public int categoryId;
    /**
     * Holds the section now on screen and is reassigned by every loadAlbums call.
     */
    public PhotoSearchAdapter currentSection;
    /**
     * Saved in onCreateOptionsMenu so that selecting search can hide action_2. It is null until
     * that menu exists.
     */
    public Menu menu;
    public MenuItem searchMenuItem;
    public AccountDao accountDao;
    public  StudentInfoDao studentDao;
    public  GalleryDao albumDao;
    public  PaymentMethodListAdapter adapter;
    /**
     * Used as the section key and header: a display name followed by a colon. The category picker
     * finds the current entry by adding a colon to each name and comparing the result with this.
     */
    public  String title;
    public ArrayList albumList;
    public SchoolInfo studentInfo;
    public ImageLoader mediaLoader;
    public RecyclerView recyclerView;
    public NoPhotoView noPhotoView;
    public MyApplication app;
    public final String searchQuery = "";

    public DC2AlbumListFragment() {
    }

    /**
     * onCreateView uses this as the list's layout manager. It is built from the fragment's current
     * context.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(int orientation) {
            super(getContext(), orientation, false);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Index errors during layout are logged and ignored
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only request code 1 with result code 1 is handled. Other codes are ignored, and nothing
        // happens when the parent is not a DigitalChannelsFragment.
        switch( requestCode ) {
            case 1:
                if( resultCode == 1 ) {
                    // Refresh parent pager
                    Fragment fragment = getParentFragment();
                    if( fragment instanceof DigitalChannelsFragment ) {
                        DigitalChannelsFragment digitalPagerFragment = (DigitalChannelsFragment) fragment;
                        digitalPagerFragment.pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The menu is turned on here first and set again at the end of onCreate from the school
        // type and the channel flag.
        setHasOptionsMenu(true);

        app = (MyApplication) getActivity().getApplicationContext();

        accountDao = new AccountDao(getActivity());
        studentDao = new StudentInfoDao(getActivity());
        albumDao = new GalleryDao(getActivity());

        Bundle bundle = getArguments();
        if( bundle != null ) {
            appAccountId = bundle.getInt("AppAccountID");
            appStudentId = bundle.getInt("AppStudentID");
            bundle.getInt("PageStatus");
            // Without an AppCategoryID argument, the fragment shows teacher albums.
            categoryId = bundle.getInt("AppCategoryID",-1);
        }

        String schoolCode = accountDao.getAccount(appAccountId).destination;
        studentInfo = accountDao.getSchoolByCode(schoolCode);

        studentDao.getStudentByStudentId(appStudentId);
        albumList = new ArrayList();

        // The shared holder's extra object is cast to the image loader that every section
        // receives.
        mediaLoader = ((ImageLoader) ObjectHolder.getInstance(getActivity().getApplicationContext()).extra);

        // Keeps named sections in a LinkedHashMap, which loadAlbums clears and refills.
        adapter = new PaymentMethodListAdapter();

        title = app.getResources().getString(R.string.album_teacher)+":";

        UserCustFlagDao custFlagDao = new UserCustFlagDao(app);
        String digitalChannelsEnable = custFlagDao.getCustFlagUrl(appStudentId, "DigitalChannelsEnable");
        boolean digitalChannelsEnabled = false;
        if( digitalChannelsEnable != null && digitalChannelsEnable.equals("1") ) {
            digitalChannelsEnabled = true;
        }

        // The menu is hidden only for a type K school without the channel flag. A K school with
        // the flag set to "1" keeps the search and category items.
        if( studentInfo.schoolType.equals("K") && !digitalChannelsEnabled ) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_dc2, menu);

        this.menu = menu;

        int color;

        // Setup Search View
        MenuItem searchMenuItem = menu.findItem( R.id.action_search );
        this.searchMenuItem = searchMenuItem;
        MenuItem item = menu.findItem( R.id.action_search );

        searchMenuItem.setActionView( R.layout.search_menu_item_layout );
        SearchView searchView = (SearchView) ((RelativeLayout) searchMenuItem.getActionView()).findViewById( R.id.search_view );

        SearchMenuListener listener = new SearchMenuListener(this, menu, searchView);
        item.setOnActionExpandListener(listener);

        // Getting the 'search_mag_icon' on the search view
        ImageView searchMagImage = (ImageView) searchView.findViewById( androidx.appcompat.R.id.search_mag_icon );

        // Getting the 'search_edit_text' on the search view
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById( androidx.appcompat.R.id.search_src_text );

        // Set text based on multi lang
        searchText.setHint(app.getResources().getString(R.string.home_hint_search));

        // Setting the hint text color and text color of the 'search_edit_text'
        if( MyApplication.whitelistedNames.contains("S") ) {
            // In this branch the icon is tinted white and the text uses BlackDivider. The other
            // branch uses PrimaryDark text on the orange background.
            searchMagImage.setColorFilter( app.getColor(R.color.WHITE), PorterDuff.Mode.SRC_IN );
            color = app.getResources().getColor(R.color.BlackDivider);
            searchText.setHintTextColor( color );
            searchText.setTextColor( color );
            searchView.setBackgroundResource(R.drawable.shadow_rounded_corner);
        } else {
            color = app.getResources().getColor(R.color.PrimaryDark);
            searchText.setHintTextColor( color );
            searchText.setTextColor( color );
            searchView.setBackgroundResource(R.drawable.shadow_rounded_corner_orange);
        }
        // 179 of 255 leaves the magnifier icon at about 70% opacity in both colour schemes.
        searchMagImage.setImageAlpha(179);

        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //This section of code is for the cursor colour of the search bar
        searchText.setCursorVisible(true);
        // The cursor drawable is set through reflection on a private TextView field. Any
        // exception, including a missing field, is swallowed and the default cursor stays.
        try {
            //Get mCursorDrawableRes field from TextView
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            //Set mCursorDrawableRes to our custom drawable
            cursorDrawableRes.set(searchText, R.drawable.search_cursor_custom);
        }catch(Exception e) {
        }

        // Setup Search query listener
        // Responds to keyboard event
        AppActionHandler queryTextListener = new AppActionHandler(11, this);
        // A handler of the same type with code 11 also serves as the teacher section's filter
        // listener in loadAlbums.
        searchView.setOnQueryTextListener( queryTextListener );

        // Setup Search focus listener
        FocusChangeHandler focusChangeHandler = new FocusChangeHandler(0, this);
        searchView.setOnQueryTextFocusChangeListener( focusChangeHandler );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.digital_channels_teacher_album_content, container, false);

        // These views are kept in fields because loadAlbums, run from onViewCreated, toggles
        // noPhotoView and updates the adapter attached to recyclerView.
        noPhotoView = (NoPhotoView) view.findViewById( R.id.no_photo_view );
        recyclerView = view.findViewById( R.id.recycler_view );
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager = new MyLinearLayoutManager(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        FragmentActivity activity = getActivity();
        DividerDecoration dividerDecoration = new DividerDecoration(activity);
        recyclerView.addItemDecoration(dividerDecoration);

        // The adapter is attached while still empty; loadAlbums fills it afterwards.
        recyclerView.setAdapter(adapter);

        // No photos view
        noPhotoView.setVisibility( View.INVISIBLE );

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView, so noPhotoView and the list already exist.
        loadAlbums();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        setHasOptionsMenu(false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() ) {
            case android.R.id.home: {
                // Home closes the host's drawer. The host must be a MainActivity, or the cast
                // throws.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.closeDrawer();

                return true;
            }
            case R.id.action_search: {
                // Uses the menu saved in onCreateOptionsMenu to hide the category item while the
                // search is open.
                menu.findItem(R.id.action_2).setVisible(false);
                return true;
            }
            case R.id.action_2: {
                // Category Selection Page
                ArrayList<String> items = new ArrayList<String>();
                ArrayList<String> nameList = new ArrayList<String>();

                // Teacher album category
                int privateAlbumCount = albumDao.searchAlbumsByTeacher(appStudentId, "").size();
                items.add(app.getResources().getString(R.string.album_teacher)+" ("+privateAlbumCount+")");
                nameList.add(app.getResources().getString(R.string.album_teacher));

                // Create Other Category
                ArrayList<AlbumCategory> categoryList = albumDao.listCategories(appStudentId);
                for( int i=0; i<categoryList.size(); i++ ) {
                    AlbumCategory category = categoryList.get(i);
                    // Each label shows the name with its album count: a category named Sports with
                    // 4 albums appears as "Sports (4)".
                    int albumCount = albumDao.searchAlbumsByCategory(category.id, "").size();

                    String name;
                    // The English name is used only when c_2.V() equals "en". Any other value
                    // takes chineseName, both here and in loadAlbums.
                    if( c_2.V().equals("en") ) {
                        name = category.englishName;
                    } else {
                        name = category.chineseName;
                    }
                    nameList.add(name);
                    items.add(name+" ("+albumCount+")");
                }

                // Prepare Category Selection
                View view = getLayoutInflater().inflate(R.layout.option_continue, null);

                ListView listView = view.findViewById(R.id.option_menu_list);
                listView.setDivider(null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // This same dialog instance is handed to the picker below, and it only gets its
                // view just before show().
                AlertDialog dialog = builder.create();

                // The entry whose name plus ":" equals the current title starts selected. With
                // title "Sports:" and Sports at index 2, the preselected index is 2. No match
                // leaves 0, the teacher entry.
                int position = 0;
                for( int i=0; i<nameList.size(); i++ ) {
                    if( (nameList.get(i)+":").equals(title) ) {
                        position = i;
                        break;
                    }
                }

                OptionAdapter optionAdapter = new OptionAdapter();
                optionAdapter.items = items;
                optionAdapter.selectedIndex = position;
                listView.setAdapter(optionAdapter);
                // The picker receives categoryList, which is offset by one from items because of
                // the leading teacher entry.
                optionAdapter.picker = new MediaTask(3, this, categoryList, dialog, false);
                optionAdapter.notifyDataSetChanged();

                dialog.setView(view);
                dialog.show();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    // Load Albums
    public final void loadAlbums()
    {
        // Each call clears the adapter's sections and adds one, so afterwards the list holds a
        // single section keyed by title.
        if( categoryId == -1 ) {
            title = app.getResources().getString(R.string.album_teacher)+":";

            ArrayList categoryAlbumList = albumDao.searchAlbumsByTeacher(appStudentId, searchQuery);
            albumList.clear();
            albumList.addAll(categoryAlbumList);

            ((LinkedHashMap) adapter.sections).clear();

            PhotoSearchAdapter currentSection = new PhotoSearchAdapter(albumList, studentInfo.schoolUrl, mediaLoader, title);
            // Teacher sections get the code 11 handler as their filter listener. Category sections
            // get an AppCallbackDispatcher with code 12.
            currentSection.filterListener = new AppActionHandler(11,this);

            adapter.addSection(title, currentSection);
        } else {
            ArrayList categoryAlbumList = albumDao.searchAlbumsByCategory(this.categoryId, searchQuery);

            // Category Type
            String categoryType = app.getResources().getString(R.string.album_teacher);
            AlbumCategory albumCategory = albumDao.getCategory(categoryId);
            if( albumCategory != null ) {
                if( c_2.V().equals("en") ) {
                    categoryType = albumCategory.englishName;
                } else {
                    categoryType = albumCategory.chineseName;
                }
            } else {
                // An id with no stored category falls back to the teacher albums, while
                // categoryType keeps the teacher label for the title.
                categoryAlbumList = albumDao.searchAlbumsByTeacher(appStudentId, searchQuery);
            }
            title = StringUtils.concat(categoryType, ":");
            albumList.clear();
            albumList.addAll(categoryAlbumList);
            ((LinkedHashMap) adapter.sections).clear();

            PhotoSearchAdapter currentSection = new PhotoSearchAdapter(albumList, studentInfo.schoolUrl, mediaLoader, StringUtils.concat(categoryType, ":"));
            currentSection.filterListener = new AppCallbackDispatcher(12,this);

            adapter.addSection(title, currentSection);
        }
        // Reads the section back by the title key just used, filling the field rather than the
        // local variable of the same name.
        this.currentSection = (PhotoSearchAdapter) adapter.getSection(title);
        adapter.notifyDataSetChanged();

        // An empty result shows the no-photo view; any albums hide it again.
        if( albumList.size() > 0 ) {
            noPhotoView.setVisibility( View.INVISIBLE );
        } else {
            noPhotoView.setVisibility( View.VISIBLE );
        }
    }

}
