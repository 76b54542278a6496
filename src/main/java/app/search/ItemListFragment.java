/*
 * Shows one tab of notices as a swipe-to-refresh ListView with a header and an empty-state footer.
 * onCreate loads the student, school and loader for the account in the arguments and creates the
 * items list. onCreateView builds the adapter around that same list. onViewCreated starts a
 * background task, draws the footer and sends the list request, whose outcome goes to handlers
 * that hold this fragment. pageStatus from the arguments picks the footer's empty-state image and
 * text, and the parent HomeTabsFragment supplies the search query and the pager adapter.
 */
package app.search;

import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;

import app.album.SearchFilter;

import app.api.ApiClient;

import app.background.BackgroundTask;
import app.background.ItemClickListener;

import app.bridge.TaggedDispatcher;

import app.core3.ApiRequests;

import app.dispatch2.TaggedHandler;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import com.android.volley.DefaultRetryPolicy;

import app.notice.NotifyListAdapter;
import app.notice.ScrollTopListener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.request.JsonRequest;

import loader.SurveyDataLoader;

import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemListFragment extends Fragment implements OnRefreshListener {
    public StudentInfo account;
    public ApiClient session;
    public AccountDao database;
    public NotifyListAdapter adapter;
    public StudentInfoDao accountRepo;
    public SwipeRefreshLayout refreshLayout;
    public SchoolInfo school;
    public View rootView;
    public ListView listView;
    /**
     * Shared by reference with the adapter's originalItems. Assigning a new list to this field
     * would leave the adapter holding the old one. updateFooter reads its emptiness.
     */
    public ArrayList items;
    public MyApplication app;
    public ApiRequests api;
    public SurveyDataLoader loader;
    public View footerView;
    public GalleryDao dataStore;
    public int accountId;
    public int studentId;
    /**
     * Footer variant from the PageStatus argument: 0 and any unlisted value show the unsigned
     * state, 1 the all state, and 2 the starred state with a hint line.
     */
    public int pageStatus;

    /**
     * Static, so callers pass the fragment in. Only a HomeTabsFragment parent is notified; any
     * other parent, or null, fails the instanceof test and nothing happens.
     */
    public static void notifyParentAdapter(ItemListFragment listFragment) {
        Fragment fragment = listFragment.getParentFragment();
        String str = MyApplication.appTag;
        boolean hasTabsParent = fragment instanceof HomeTabsFragment;

        if (hasTabsParent) {
            ((HomeTabsFragment) fragment).pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Can be called repeatedly. The footer is attached to the list only the first time; on every
     * call it is restyled and its visibility is recomputed from items.
     */
    public final void updateFooter() {
        // The count check stops repeated calls from stacking duplicate footers. The false argument
        // makes the footer unselectable.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }

        View containerView = footerView;
        if (containerView != null) {
            View footerContainer = containerView.findViewById(R.id.noticeListFooterContainer);
            ImageView icon = footerView.findViewById(R.id.noticeListFooterIcon);
            ImageView imageView = footerView.findViewById(R.id.noticeListFooterImageView);
            TextView footerTitle = footerView.findViewById(R.id.noticeListFooterLabel);
            TextView footerSubtitle = footerView.findViewById(R.id.noticeListFooterCaption);
            // footerButton is looked up by the same id as footerContainer, so both are the same
            // view. The "S" branch sets its background colour and the other branch replaces it
            // with a drawable.
            RelativeLayout footerButton = footerView.findViewById(R.id.noticeListFooterContainer);
            ArrayList allowedProfiles = MyApplication.whitelistedNames;
            int titleColorRes;

            if (allowedProfiles.contains("S")) {
                footerContainer.setBackgroundColor(app.getResources().getColor(R.color.group_message_list_bg, null));
                titleColorRes = R.color.empty_title_s;
            } else {
                footerButton.setBackground(app.getDrawable(R.color.enotice_footer_bg));
                icon.setImageDrawable(app.getDrawable(R.drawable.enotice_footer_icon));
                titleColorRes = R.color.enotice_footer_title;
            }

            footerTitle.setTextColor(app.getResources().getColor(titleColorRes, null));
            // The subtitle starts hidden; only the starred case (2) shows it again.
            footerSubtitle.setVisibility(View.GONE);

            int rawImageRes;
            int iconImageRes;
            int footerTitleRes;

            // For example, pageStatus 1 without "S" shows the enotice_empty_all image and title.
            // An unexpected value such as 5 falls to default and renders like case 0.
            switch (pageStatus) {
                default:
                    if (allowedProfiles.contains("S")) {
                        iconImageRes = R.drawable.enotice_empty_unsigned_s;
                    } else {
                        iconImageRes = R.drawable.enotice_empty_unsigned;
                    }
                    imageView.setImageDrawable(app.getDrawable(iconImageRes));
                    footerTitleRes = R.string.enotice_empty_unsigned;
                    footerTitle.setText(app.getString(footerTitleRes));
                    footerSubtitle.setVisibility(View.GONE);
                    break;
                case 2:
                    if (allowedProfiles.contains("S")) {
                        rawImageRes = R.drawable.enotice_empty_starred_s;
                    } else {
                        rawImageRes = R.drawable.enotice_empty_starred;
                    }
                    imageView.setImageDrawable(app.getDrawable(rawImageRes));
                    footerTitleRes = R.string.enotice_empty_starred;
                    footerTitle.setText(app.getString(footerTitleRes));
                    footerSubtitle.setText(app.getString(R.string.enotice_empty_starred_hint));
                    footerSubtitle.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (allowedProfiles.contains("S")) {
                        rawImageRes = R.drawable.enotice_empty_all_s;
                    } else {
                        rawImageRes = R.drawable.enotice_empty_all;
                    }
                    imageView.setImageDrawable(app.getDrawable(rawImageRes));
                    footerTitleRes = R.string.enotice_empty_all;
                    footerTitle.setText(app.getString(footerTitleRes));
                    break;
                case 0:
                    if (allowedProfiles.contains("S")) {
                        rawImageRes = R.drawable.enotice_empty_unsigned_s;
                    } else {
                        rawImageRes = R.drawable.enotice_empty_unsigned;
                    }
                    imageView.setImageDrawable(app.getDrawable(rawImageRes));
                    footerTitleRes = R.string.enotice_empty_unsigned;
                    footerTitle.setText(app.getString(footerTitleRes));
                    break;
            }

            // The cast throws ClassCastException for a parent of another type. A null parent
            // skips the search check, but the container visibility below is still set.
            final HomeTabsFragment hTF = (HomeTabsFragment) getParentFragment();
            SearchView searchView = hTF != null ? hTF.searchView : null;
            // A non-empty query replaces the title chosen by the switch with the empty-search
            // text. The image and subtitle stay as set.
            if (searchView != null && searchView.getQuery().length() > 0) {
                StringUtils.setTextRes(app, R.string.enotice_empty_search, footerTitle);
            }

            // Only the container is toggled. The footer stays attached and shows its empty state
            // only while items has no entries.
            if (items.isEmpty()) {
                footerContainer.setVisibility(View.VISIBLE);
            } else {
                footerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the notice-list payload for the current student and session, posts it to
     * eclassappapi/index.php under the school's baseUrl, and queues it. The two handlers built
     * with this fragment receive the outcome.
     */
    public final void fetchItems() {
        // The session id is derived from accountId and the application.
        final String uuid = MyApplication.getSessionId(accountId, app);
        ApiRequests requests = this.api;
        StudentInfo student = this.account;
        ApiClient apiClient = session;
        requests.getClass();
        JSONObject payload = ApiRequests.buildNoticeListRequest(apiClient, student, uuid);

        JsonRequest request = new JsonRequest(
                StringUtils.concat(new StringBuilder(), school.baseUrl, "eclassappapi/index.php"),
                payload,
                new TaggedHandler(24, this),
                new TaggedDispatcher(1, this),
                0
        );
        // Volley policy with a 20000 ms timeout, one retry and backoff 1.0. The retry's timeout
        // grows to 20000 + 20000 × 1.0 = 40000 ms, so at most two attempts are made. It is set
        // before enqueueing so that the queued request uses it.
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);

        StringUtils.enqueueRequest(app, request);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run before onCreateView, because it creates the items list the adapter shares and
        // the school that fetchItems posts to.
        super.onCreate(savedInstanceState);

        final MyApplication act = (MyApplication) getActivity().getApplicationContext();
        this.app = act;
        this.session = new ApiClient(act.getAesKey());
        this.database = new AccountDao(getActivity());
        this.dataStore = new GalleryDao(getActivity(), 1);
        StudentInfoDao accountRepo = new StudentInfoDao(this.app);
        this.accountRepo = accountRepo;
        this.api = new ApiRequests(15);

        Bundle args = getArguments();
        // Without arguments, accountId and pageStatus stay at 0, and pageStatus 0 selects the
        // unsigned footer.
        if (args != null) {
            this.accountId = args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
            this.pageStatus = args.getInt("PageStatus");
        }

        // Looked up by account id, unlike HomeTabsFragment, which uses the student id. The
        // student's school code then picks the school.
        final StudentInfo student = accountRepo.getStudentByAccountId(this.accountId);
        this.account = student;

        this.school = this.database.getSchoolByCode(student.schoolCode);
        // The loader combines the stored account record, the school, the student and the
        // application.
        this.loader = new SurveyDataLoader(this.database.getAccount(this.accountId), this.school, this.account, this.app);
        this.items = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enotice_list, container, false);
        this.rootView = rootView;
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.noticeListSwipeRefresh);
        this.listView = (ListView) this.rootView.findViewById(R.id.listView);

        final View listHeader = getActivity().getLayoutInflater().inflate(R.layout.enotice_list_header, null);
        // Inflated here but not attached. updateFooter adds it to the list on its first call.
        this.footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_empty, null);

        // The header is added before setAdapter, since older Android ListViews accept headers only
        // then. It is unselectable, and it shifts item positions by one for the click listener.
        this.listView.addHeaderView(listHeader, null, false);
        this.listView.setOnScrollListener(new ScrollTopListener(3, this));

        ArrayList items = this.items;
        MyApplication context = this.app;
        NotifyListAdapter listAdapter = new NotifyListAdapter();
        listAdapter.originalItems = new ArrayList<>();
        ArrayList displayItems = listAdapter.items = new ArrayList<>();
        listAdapter.fragment = new SearchFilter(listAdapter, 7);
        // Replaces the list assigned above. originalItems is therefore the same object as this.items,
        // while displayItems is a separate copy of its current contents.
        listAdapter.originalItems = items;
        displayItems.addAll(items);
        listAdapter.contextOrFormat = context;
        this.adapter = listAdapter;
        // Besides the shared lists, the adapter keeps the application context and a back-reference
        // to this fragment.
        listAdapter.filter = this;
        this.listView.setAdapter(listAdapter);
        this.listView.setOnItemClickListener(new ItemClickListener(5, this));
        // A pull gesture calls onRefresh on this fragment.
        this.refreshLayout.setOnRefreshListener(this);
        ArrayList whitelistedProfiles = MyApplication.whitelistedNames;

        // "S" profiles get a single progress tint and a list background. Others get four refresh
        // colours and keep the layout background.
        if (whitelistedProfiles.contains("S")) {
            this.refreshLayout.setColorSchemeResources(R.color.sso_progress_tint);
            this.listView.setBackgroundColor(this.app.getResources().getColor(R.color.group_message_list_bg, null));
        } else {
            this.refreshLayout.setColorSchemeResources(R.color.survey_refresh_1, R.color.survey_refresh_2, R.color.survey_refresh_3, R.color.survey_refresh_4);
        }

        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // updateFooter runs right after the task is started, not after it finishes, so it reflects
        // items as they are at that moment.
        new BackgroundTask(11, this).execute(new Void[0]);

        // Needs listView and footerView from onCreateView, so it cannot move earlier in the
        // lifecycle.
        this.updateFooter();
        this.fetchItems();
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh entry point. A focused search field in the parent tabs fragment is
        // collapsed and cleared first, then the list is requested again.
        Fragment fragment = getParentFragment();

        if (fragment instanceof HomeTabsFragment) {
            HomeTabsFragment tabsFragment = (HomeTabsFragment) fragment;
            // Only a focused search view is collapsed; an unfocused one keeps its query, and that
            // query still drives the footer title.
            if (tabsFragment.searchView.hasFocus()) {
                tabsFragment.searchView.onActionViewCollapsed();
                tabsFragment.searchView.clearFocus();
                // The menu item is collapsed as well, so the toolbar item and the search view end
                // in the same state.
                tabsFragment.searchItem.collapseActionView();
            }
        }

        this.fetchItems();
    }
}
