/*
 * Hosts an album screen for one account and student. onCreate reads the ids from the intent extras
 * and picks the toolbar title from the type of the account's school. It then styles the toolbar
 * and places an AlbumPhotoFragment, carrying the same ids, in the fragment container. From the
 * options menu, action_1 toggles a selection mode on that photo fragment, action_2 swaps the
 * container to a CreateEventFragment, and home closes the activity.
 */
package com.ralravik.eclassstudent.digitalchannels2;

import app.album.AlbumPhotoFragment;
import app.album.CreateEventFragment;

import app.model.SchoolInfo;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.accountdb.AccountDao;
import app.accountdb.UserCustFlagDao;
import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;
import com.google.android.material.appbar.AppBarLayout;

import app.helper.ActivityHelper;

import app.util.AppUtils;

public class DC2AlbumActivity extends ToolbarActivity
{
    /**
     * Every id defaults to -1 and keeps that value when the activity starts without extras.
     */
    public int appAccountId = -1;
    public int appStudentId = -1;
    public int appAlbumId = -1;
    public  boolean digitalChannelsEnabled;

    /**
     * This mode is flipped by each press of action_1. The menu item's icon and title follow it.
     */
    public boolean selectMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.digital_channels_2_album_view);

        ActivityHelper.applyTheme(this);

        // Setup AppBarLayout
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        ActivityHelper.setupAppBar(this, appBarLayout);

        setTaskDescription(c_2.a0());

        Bundle bundle = getIntent().getExtras();
        int albumId = -1;
        if( bundle != null ) {
            appAccountId = bundle.getInt("AppAccountID",-1);
            appStudentId = bundle.getInt("AppStudentID",-1);
            appAlbumId = bundle.getInt("AppAlbumID",-1);
            // AlbumID lives only in a local and goes to the photo fragment. The create fragment
            // opened from action_2 receives the other three ids but not this one.
            albumId = bundle.getInt("AlbumID",-1);
        }

        AccountDao accountDao = new AccountDao(this);
        // The account's destination serves as the school code for the lookup. The type of the
        // returned school decides the title below.
        SchoolInfo schoolInfo = accountDao.getSchoolByCode(accountDao.getAccount(appAccountId).destination);

        Toolbar toolbar = findViewById(R.id.secondToolbar);
        // The channel flag is not read yet here, so only the school type decides the title
        String title = schoolInfo.schoolType.equals("K") ? getString(R.string.album) : getString(R.string.counsellor_note);

        UserCustFlagDao custFlagDao = new UserCustFlagDao((MyApplication) getApplicationContext());
        // The flag counts as enabled only when the stored value is exactly "1". A null or any
        // other value leaves it false.
        String digitalChannelsEnable = custFlagDao.getCustFlagUrl(appStudentId, "DigitalChannelsEnable");
        digitalChannelsEnabled = false;
        if( digitalChannelsEnable != null && digitalChannelsEnable.equals("1") ) {
            digitalChannelsEnabled = true;
        }

        toolbar.setTitle(title);

        // Apply Toolbar Style
        AppUtils.applyToolbarStyle(toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The up indicator shows a menu icon, but pressing it takes the home branch, which
        // finishes the activity.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black);
        actionBar.setDisplayHomeAsUpEnabled(true);

        AlbumPhotoFragment photoFragment = new AlbumPhotoFragment();
        Bundle photoArgs = new Bundle();
        photoArgs.putInt("AppAccountID", appAccountId);
        photoArgs.putInt("AppStudentID", appStudentId);
        photoArgs.putInt("AppAlbumID", appAlbumId);
        photoArgs.putInt("AlbumID", albumId);
        photoFragment.setArguments(photoArgs);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragment open transition
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.replace(R.id.fragment_container, photoFragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() ) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_1:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // When the container holds nothing, the mode, icon and title all stay unchanged.
                AlbumPhotoFragment photoFragment = (AlbumPhotoFragment) fragmentManager.findFragmentById(R.id.fragment_container);
                if( photoFragment != null ) {
                    selectMode = !selectMode;
                    // Entering the mode switches the fragment to album view. Leaving it reloads
                    // the fragment's content.
                    if( selectMode == true ) {
                        item.setIcon(R.drawable.ic_select);
                        item.setTitle(getString(R.string.selection));
                        photoFragment.switchToAlbumView();
                    } else {
                        item.setIcon(R.drawable.ic_deselect);
                        item.setTitle(getString(R.string.deselect));
                        photoFragment.reloadContent();
                    }
                }
                return true;
            case R.id.action_2:
                // Create Fragment
                Fragment homeworkFragment = new CreateEventFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", appAccountId);
                bundle.putInt("AppStudentID", appStudentId);
                bundle.putInt("AppAlbumID", appAlbumId);

                // Commit Fragment
                homeworkFragment.setArguments(bundle);
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager2.beginTransaction();
                // No back-stack entry is added, so the create fragment replaces the photo fragment
                // outright.
                transaction.replace(R.id.fragment_container, homeworkFragment, null);
                transaction.commit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
