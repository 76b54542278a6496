/*
 * Shows a student's enrolment page in a WebView. onCreate reads the account, student and optional
 * event IDs from the arguments, looks up the student, and builds the page URL from the stored
 * "eEnrolmentStudentViewSsoUrl" flag. It also decides whether the attendance menu appears and
 * records whether the network is ready, which later callbacks reuse. onCreateView then returns
 * either a no-network view or a configured WebView that loads that URL; when an event ID was
 * given, a white spinner overlay covers it until removeOverlay takes it away. onActivityResult
 * feeds two result extras back into the page through a script call, and the attendance menu item
 * swaps in EnrolmentFragment.
 */
package app.download2;

import app.model.ServiceStatus;
import app.model.StudentInfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ToolbarActivity;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDataDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.classroom.PermissionRequestListener;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;

import app.util.AppUtils;
import app.util.StringUtils;
import app.text.TextBuilder;

public class EnrolmentFragment2 extends Fragment
{
    public ProgressBar progressBar;

    public FrameLayout overlay;
    /**
     * Cleared by removeOverlay along with the overlay reference.
     */
    public boolean overlayShown;

    public MyApplication app;
    public UserCustFlagDao dbHelper;
    public int accountId;
    public int studentId;
    public StudentInfo student;

    /**
     * Empty until onCreate fills it; onCreateView loads it only when it is not null.
     */
    public String url = "";
    public View rootView;
    public WebView webView;

    /**
     * Set once in onCreate; together with networkReady it decides whether the options menu is
     * inflated.
     */
    public boolean attendanceEnabled;
    /**
     * Read once in onCreate; onCreateOptionsMenu and onCreateView reuse this value rather than
     * checking again.
     */
    public boolean networkReady;
    /**
     * -1 means no event was passed; any value of 0 or more makes onCreateView add the loading
     * overlay.
     */
    public int enrolEventId = -1;

    public EnrolmentFragment2(){}

    /**
     * Message types 1 and 2 show the storage permission rationale, and any other type gets an
     * empty message. The OK button is handled by a PermissionRequestListener built with code 4 and
     * this fragment.
     */
    public final void showMessageDialog(int messageType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setPositiveButton(R.string.genOK, new PermissionRequestListener(messageType, 4, this));
        StringUtils.showDialog(builder, messageType != 1 && messageType != 2 ? "" : this.getString(R.string.permission_storage_rationale), false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1000 with result code 1001 and non-null data is handled; every other
        // result is ignored.
        if (requestCode == 1000 && resultCode == 1001 && data != null)
        {
            try
            {
                String success = data.getStringExtra("success");
                String cancel = data.getStringExtra("cancel");
                // The extras are pasted into the script text unquoted, so success "1" and cancel
                // "0" give javascript:backtolist(1,0), and a missing extra becomes the word null.
                webView.evaluateJavascript("javascript:backtolist(" + success + "," + cancel + ")", new WebValueCallback(0, this));
            }
            catch (Exception e)
            {
                // Any exception is only printed. For example, when the fragment was created
                // offline, webView is never assigned and the call fails here without leaving this
                // method.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
        // Without arguments, both IDs stay 0 and enrolEventId stays -1.
        BaseBundle arguments = getArguments();

        if (arguments != null)
        {
            accountId = arguments.getInt("AppAccountID");
            studentId = arguments.getInt("AppStudentID");

            // The key check keeps the -1 default, because getInt on a missing key returns 0, which
            // would count as an event and trigger the overlay.
            if (arguments.containsKey("EnrolEventID"))
                enrolEventId = arguments.getInt("EnrolEventID");
        }

        app = (MyApplication)getActivity().getApplicationContext();
        dbHelper = new UserCustFlagDao(app);
        String appTag = MyApplication.tag;
        GenericWorker.initialize(new AppDatabaseHelper(app));
        StudentInfoDao studentProvider = new StudentInfoDao(app);
        // The URL built next reads student.studentId from this record, so the lookup is expected
        // to find a student for studentId.
        student = studentProvider.getStudentByStudentId(studentId);

        // The URL is the flag value, then "&parLang=" with c_2.V(), then "&StudentID=" with the
        // record's ID; for a flag X and ID 42 it ends in "&StudentID=42".
        url = TextBuilder.concat(dbHelper.getCustFlagUrl(studentId, "eEnrolmentStudentViewSsoUrl"), "&parLang=").append(c_2.V()).append("&StudentID=").append(student.studentId).toString();

        StudentDataDao studentDao = new StudentDataDao(app, 1);
        ServiceStatus subscriber = studentDao.getModuleAccessRight(studentId, "eEnrolmentStudentHelper");

        String clubHelperAvailable = dbHelper.getCustFlagUrl(studentId, "eEnrolmentStudentClubHelper");
        String activityHelperAvailable = dbHelper.getCustFlagUrl(studentId, "eEnrolmentStudentActivityHelper");

        // Attendance needs an access-right record with status 1 and at least one of the two helper
        // flags equal to "1". Status 1 with club flag "0" and activity flag "1" enables it; status
        // 1 with both flags null, or no record at all, disables it.
        if (subscriber == null || subscriber.status != 1 || (clubHelperAvailable == null || !clubHelperAvailable.equals("1")) && (activityHelperAvailable == null || !activityHelperAvailable.equals("1")))
        {
            attendanceEnabled = false;
        }
        else
        {
            attendanceEnabled = true;
        }

        String tag = MyApplication.tag;
        networkReady = AppUtils.isNetworkReady();

        // The language is loaded only when the network is ready.
        if (this.networkReady)
        {
            c_2.loadLanguage(this.app);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // When either flag is false no menu is inflated, so the attendance item cannot be picked.
        if (this.attendanceEnabled && this.networkReady)
        {
            inflater.inflate(R.menu.menu_e_enrolment_view_pager, menu);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle)
    {
        // Offline, a no-network view is returned and rootView, progressBar and webView stay null;
        // removeOverlay checks webView for null before using it.
        if (!networkReady)
        {
            String title;

            // The same whitelist check picks the title here and, below, the progress bar tint.
            if (MyApplication.whitelistedNames.contains("S"))
            {
                title = this.getString(R.string.title_e_enrolment);
            }
            else
            {
                title = this.getString(R.string.title_e_enrolment_student);
            }

            return AppUtils.createNoNetworkView(layoutInflater, container, (ToolbarActivity)getActivity(), title, R.drawable.ic_menu_back);
        }

        rootView = layoutInflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = rootView.findViewById(R.id.progressbar);
        webView = rootView.findViewById( R.id.webview);

        Toolbar toolBar = rootView.findViewById(R.id.toolbar);

        if (MyApplication.whitelistedNames.contains("S"))
        {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(app.getResources().getColor(R.color.eeeeee_640040_color, null)));
            toolBar.setTitle(this.getString(R.string.title_e_enrolment));
        }
        else
        {
            toolBar.setTitle(this.getString(R.string.title_e_enrolment_student));
        }

        StringUtils.setupToolbar((ToolbarActivity)getActivity(), toolBar, R.drawable.ic_menu_back, true);

        // Each of these handlers receives this fragment together with a numeric code;
        // SchoolInfoFragment builds the same types with other codes.
        webView.setWebViewClient(new WebViewClientImpl(7, this));
        webView.requestFocus();
        webView.setWebChromeClient(new SwitchingWebChromeClient(8, this));
        webView.setOnKeyListener(new BackKeyListener(3));
        webView.setDownloadListener(new WebDownloadListener(0, this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load come from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        String pageUrl = this.url;
        if (pageUrl != null)
        {
            webView.loadUrl(pageUrl);
        }

        // Cover the web view with a loading overlay while a specific event is opened
        if (enrolEventId >= 0 && overlay == null)
        {
            FragmentActivity activity = getActivity();

            // rootView was just inflated, so the instanceof check mainly guards the cast that
            // addView needs.
            if (activity != null && rootView != null && rootView instanceof ViewGroup)
            {
                overlay = new FrameLayout(activity);
                // Opaque white with alpha FF, so the page underneath is fully hidden.
                overlay.setBackgroundColor(0xFFFFFFFF);

                ProgressBar ovProg = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                // -2 is WRAP_CONTENT, so the spinner keeps its own size and is centred by the
                // gravity set next.
                overlay.addView(ovProg, new FrameLayout.LayoutParams(-2, -2));
                ((FrameLayout.LayoutParams)ovProg.getLayoutParams()).gravity = Gravity.CENTER;

                // -1 is MATCH_PARENT; the BELOW rule places the overlay under the anchor view so
                // it fills the area below it.
                RelativeLayout.LayoutParams ovParams = new RelativeLayout.LayoutParams(-1, -1);
                ovParams.addRule(RelativeLayout.BELOW, R.id.enrolment_overlay_anchor);
                ((ViewGroup)rootView).addView(overlay, ovParams);

                // INVISIBLE keeps the WebView laid out and loading behind the overlay;
                // removeOverlay makes it visible again.
                webView.setVisibility(View.INVISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Home opens the drawer and consumes the event.
        if (id == android.R.id.home)
        {
            ((MainActivity)getActivity()).closeDrawer();
            return true;
        }
        else if (id == R.id.action_attendance)
        {
            // The new fragment gets the student and account IDs but not enrolEventId.
            EnrolmentFragment fragment = new EnrolmentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AppStudentID", studentId);
            bundle.putInt("AppAccountID", accountId);
            fragment.setArguments(bundle);

            // The attendance fragment is placed in the main screen's frameContainer under the tag
            // "EEnrolmentAttendanceViewPagerFragment" in a single transaction.
            FragmentManager transaction = getActivity().getSupportFragmentManager();
            FragmentTransaction newFragment = transaction.beginTransaction();
            // The transition is set on the transaction before replace and commit so it applies to
            // this swap.
            c_2.setOpenTransition(newFragment);
            newFragment.replace(R.id.frameContainer, fragment, "EEnrolmentAttendanceViewPagerFragment");
            // With the back stack entry, Back returns to this page.
            newFragment.addToBackStack(null);
            newFragment.commit();

            return true;
        }

        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume()
    {
        // Each resume casts the host to MainActivity and calls checkMenuItem(14), so the host must
        // be a MainActivity.
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(14);
    }

    /**
     * Static helper that detaches the overlay from whatever parent holds it, forgets it, clears
     * overlayShown and shows the WebView. Because overlay becomes null, a later onCreateView with
     * an event ID builds a new one. Calling this with no overlay only resets the flag and the
     * visibility.
     */
    public static void removeOverlay(EnrolmentFragment2 fragment)
    {
        // The parent check avoids casting null when the overlay was never attached or was already
        // removed.
        if (fragment.overlay != null && fragment.overlay.getParent() != null)
        {
            ((ViewGroup)fragment.overlay.getParent()).removeView(fragment.overlay);
        }

        fragment.overlay = null;
        fragment.overlayShown = false;

        // webView is null when the fragment was created offline.
        if (fragment.webView != null)
        {
            fragment.webView.setVisibility(View.VISIBLE);
        }
    }
}
