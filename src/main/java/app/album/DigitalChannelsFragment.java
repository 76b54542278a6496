/*
 * Hosts the digital channels screen, a swipe-locked tab pager whose tabs are recommended, photos
 * and albums. A kindergarten school without the channels flag gets only photos and albums.
 * onCreate loads the account, school and student from local databases, makes sure the favorite and
 * recommended albums exist, and starts a PhotoListLoader with this fragment as its callback.
 * onCreateView builds the tabs through TabPagerAdapter and keeps them locked, with a progress bar
 * showing, until finishLoading runs. refreshRecommended and refreshAlbums both call finishLoading
 * after reloading the recommended album's photos.
 */
package app.album;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.holder.ObjectHolder;
import app.model.Album;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import com.android.volley.DefaultRetryPolicy;
import app.request.JsonRequest;
import app.util.AppUtils;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.ViewPagerSwipe;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DigitalChannelsFragment extends Fragment {
    public AccountDao accountDb;
    public StudentInfoDao studentDb;
    public StudentInfo student;
    public SchoolInfo account;
    public TabLayout tabLayout;
    public ViewPagerSwipe viewPager;
    public ProgressBar loadingBar;
    public ArrayList albums;
    public GalleryDao albumDb;
    public TabPagerAdapter pagerAdapter;
    public int accountId;
    public int studentId;
    public MyApplication app;
    /**
     * Set in onCreate to the recommended album's appAlbumId and stays -1 if none is found; it is
     * the album both refresh methods query.
     */
    public int albumId = -1;
    /**
     * Guards onCreate against starting a second load; finishLoading clears it.
     */
    public boolean loading = false;
    public String[] tabTitles;
    public String photosTabTitle;
    public String albumsTabTitle;
    public String recommendedTabTitle;
    public boolean isKindergarten;
    public boolean digitalChannelsEnabled;

    public DigitalChannelsFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            // getInt without a default yields 0 when a key is missing.
            this.accountId = args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
        }

        this.app = (MyApplication) this.getActivity().getApplicationContext();
        this.accountDb = new AccountDao(this.getActivity());
        this.studentDb = new StudentInfoDao(this.getActivity());
        FragmentActivity activity = this.getActivity();
        this.albumDb = new GalleryDao(activity);
        // The record returned for the account id supplies, in its destination field, the school
        // code used to look up the SchoolInfo.
        BusRoute companion = this.accountDb.getAccount(this.accountId);
        this.account = this.accountDb.getSchoolByCode(companion.destination);
        this.student = this.studentDb.getStudentByStudentId(this.studentId);
        this.recommendedTabTitle = this.getString(R.string.app_recommended);
        this.photosTabTitle = this.getString(R.string.menu_photos);
        this.albumsTabTitle = this.getString(R.string.msg_dc_albums);
        // School type "K" marks a kindergarten, which together with the custom flag decides the
        // tab set here and the toolbar title in onCreateView.
        this.isKindergarten = this.account.type.equals("K");
        UserCustFlagDao custFlagDb = new UserCustFlagDao(this.app);
        String custFlagValue = custFlagDb.getCustFlagUrl(this.studentId, "DigitalChannelsEnable");
        this.digitalChannelsEnabled = false;
        // Only the exact string "1" turns the flag on; a missing value or any other string leaves
        // it off.
        if (custFlagValue != null && custFlagValue.equals("1")) {
            this.digitalChannelsEnabled = true;
        }

        // Example: a kindergarten without the flag gets two tabs, photos at 0 and albums at 1. Any
        // other account gets three, with recommended at 0 and albums at 2, which PageChangeHandler
        // and the refresh methods rely on.
        if (this.isKindergarten && !this.digitalChannelsEnabled) {
            this.tabTitles = new String[]{this.photosTabTitle, this.albumsTabTitle};
        } else {
            this.tabTitles = new String[]{this.recommendedTabTitle, this.photosTabTitle, this.albumsTabTitle};
        }

        // Both albums are ensured before the loader starts and before the recommended album is
        // looked up at the end of this method.
        this.albumDb.ensureFavoriteAlbum(this.studentId);
        this.albumDb.ensureRecommendedAlbum(this.studentId);
        MyApplication appRef = this.app;
        PhotoListLoader req = new PhotoListLoader(
                companion,
                this.account,
                this.student,
                appRef);
        // The loader reports back through this reference, so it is set before any request is sent.
        req.callback = this;
        if (!this.loading) {
            this.loading = true;
            // A status of -1 sends a request for the server's API version first, instead of
            // calling sendRequest directly.
            if (req.status != -1) {
                req.sendRequest();
            } else {
                // Ask the server for its API version before loading albums.
                JSONObject requestBody = null;
                try {
                    req.requestBuilder.getClass();
                    // The body is a wrapper holding only RequestMethod "ApiRequestVersion", and it
                    // is not encrypted. If building it fails, requestBody stays null and the
                    // request is still sent.
                    JSONObject retCode = new JSONObject();
                    JSONObject eClassRequest = new JSONObject();
                    eClassRequest.put("RequestMethod", "ApiRequestVersion");
                    retCode.put("eClassRequest", eClassRequest);
                    requestBody = retCode;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = AppUtils.concat(
                        new StringBuilder(), req.user.url, "eclassappapi/index.php");
                // The same listener class, built twice around the loader, receives both the
                // success and the error response.
                VersionCheckListener success = new VersionCheckListener(req);
                VersionCheckListener error = new VersionCheckListener(req);
                JsonRequest request = new JsonRequest(url, requestBody, success, error, 0);
                // Sets a 20 second timeout with one retry, and a backoff multiplier of 1.0 keeps
                // the timeout from growing on the retry.
                request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                ObjectHolder.getInstance(req.app).registerCallback(request);
            }
        }

        Album recommendedAlbum = this.albumDb.getRecommendedAlbum(this.studentId);
        if (recommendedAlbum != null) {
            this.albumId = recommendedAlbum.appAlbumId;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dc_album_list, container, false);
        this.viewPager = (ViewPagerSwipe) view.findViewById(R.id.view_pager);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        String str = MyApplication.logTag;
        // The toolbar title follows the same two-tab condition that onCreate uses for the tab
        // titles.
        if (this.isKindergarten && !this.digitalChannelsEnabled) {
            toolbar.setTitle(this.getString(R.string.msg_photos));
        } else {
            toolbar.setTitle(this.getString(R.string.menu_digital_channels));
        }

        AppUtils.applyToolbarStyle(toolbar);
        AppUtils.setupToolbar((ToolbarActivity) this.getActivity(), toolbar, R.drawable.team_slider_menu, true);
        // When the whitelist holds "S", the tab indicator and the progress bar get a green tint;
        // otherwise both keep the theme colors.
        if (MyApplication.whitelistedNames.contains("S")) {
            this.tabLayout.setSelectedTabIndicatorColor(this.app.getResources().getColor(R.color.green6, null));
            this.loadingBar.setIndeterminateTintList(ColorStateList.valueOf(this.app.getResources().getColor(R.color.green2, null)));
        }

        FragmentManager fm = this.getChildFragmentManager();
        this.pagerAdapter = new TabPagerAdapter(this, fm, this.tabTitles, this.tabLayout);
        this.viewPager.setAdapter(this.pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the tab strip
        // matches tabTitles.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // pageType 1 makes the shared handler collapse the albums tab's search when another tab is
        // selected.
        PageChangeHandler listener = new PageChangeHandler(1, this);
        this.viewPager.addOnPageChangeListener(listener);
        this.loadingBar.setVisibility(View.VISIBLE);
        // Swiping stays off and each tab view gets touch listener variant 0 until finishLoading
        // swaps in variant 1, so pages cannot be swiped while the first load runs.
        this.viewPager.setEnableSwipe(false);
        // The TabLayout's first child is cast to LinearLayout, the strip holding one view per tab.
        ViewGroup tabStrip = (LinearLayout) this.tabLayout.getChildAt(0);
        for (int index = 0; index < tabStrip.getChildCount(); ++index) {
            View child = tabStrip.getChildAt(index);
            child.setOnTouchListener(new TabTouchListener(0));
        }

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only this one item id opens the drawer; every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            ((MainActivity) this.getActivity()).closeDrawer();
            // The home item needs a MainActivity host; it closes the drawer and consumes the
            // event.
            return true;
        }
    }

    @Override
    public final void onResume() {
        // Marks menu entry 12 in MainActivity each time this screen resumes; the cast requires
        // that host.
        super.onResume();
        ((MainActivity) this.getActivity()).checkMenuItem(12);
    }

    /**
     * Undoes the loading lock set up in onCreateView and clears the loading flag, so another load
     * can start.
     */
    public final void finishLoading() {
        this.loadingBar.setVisibility(View.GONE);
        this.loading = false;
        this.viewPager.setEnableSwipe(true);
        ViewGroup tabStrip = (LinearLayout) this.tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); ++i) {
            View child = tabStrip.getChildAt(i);
            child.setOnTouchListener(new TabTouchListener(1));
        }
    }

    public final void refreshRecommended() {
        // Reloads from albumId, the recommended album; notifyDataSetChanged then makes
        // TabPagerAdapter.getItemPosition reload every live tab page.
        this.albums = this.albumDb.searchAlbumPhotos("", this.albumId, "", "");
        this.pagerAdapter.notifyDataSetChanged();
        // Applies only with three tabs and recommended first: an empty recommended album moves the
        // pager away from it. Example: tabTitles.length is 3, which ViewPager clamps to the last
        // index 2, the albums tab.
        if (this.tabTitles.length > 2 && this.tabTitles[0].equals(this.recommendedTabTitle) && this.albums.size() == 0) {
            this.viewPager.setCurrentItem(this.tabTitles.length, false);
        }

        this.finishLoading();
    }

    /**
     * Same steps as refreshRecommended: reload the recommended album, notify, leave an empty
     * recommended tab, then finishLoading.
     */
    public final void refreshAlbums() {
        this.albums = this.albumDb.searchAlbumPhotos("", this.albumId, "", "");
        this.pagerAdapter.notifyDataSetChanged();
        if (this.tabTitles.length > 2 && this.tabTitles[0].equals(this.recommendedTabTitle) && this.albums.size() == 0) {
            this.viewPager.setCurrentItem(this.tabTitles.length, false);
        }

        this.finishLoading();
    }
}
