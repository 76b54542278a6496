/*
 * Checks the main screen's web modules. Most tests open a drawer entry on the logged-in
 * MainActivity and compare the address its WebView loaded, query string included, with the
 * server's expected page. Other tests drive the page's hooks directly through Robolectric shadows:
 * the download listener, the script bridges registered as AndroidSpaDownload, the WebViewClient's
 * link handling, the back-key listener and the file chooser. logIn runs before every test, so main
 * always holds the logged-in screen. Helpers find the first WebView in a view tree and route the
 * next MediaStore insert to a memory stream.
 */
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web modules, each a school page from the student's stored link (or an SSO link) on the web stand-in (WebServer). */
public class WebModulesTest extends AppTest {
    /**
     * Set by logIn before each test. It stays the MainActivity even after a module opens its own
     * screen in current.
     */
    MainActivity main;

    @Before
    public void logIn() throws Exception {
        main = login();
    }

    /** The stream the app's next MediaStore download entry is written to. */
    java.io.ByteArrayOutputStream nextDownload() {
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        org.robolectric.shadows.ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Resetting the shadow's id counter to 0 makes the app's next insert get a uri ending in
        // /1, which is why the stream is registered under that uri. Any earlier insert in the test
        // must therefore come before this call.
        resolver.setNextDatabaseIdForInserts(0);
        resolver.registerOutputStream(Uri.parse(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), saved);
        return saved;
    }

    /** The first web view of the screen shown. */
    WebView webView(View view) {
        // This is a depth-first search in child order: the first WebView found is returned before
        // later siblings are searched, and null means the tree holds none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the drawer entry; the address its page loaded. */
    String page(String title) throws Exception {
        openDrawerItem(title);
        // The address is the shadow's last loaded URL, so it is null when the entry loaded no
        // page, and the LanraTro test relies on that.
        return shadowOf(webView(current.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void timetableLoadsTheStudentsTimetablePage() throws Exception {
        assertEquals(server.base + "/web/timetable.php?mode=app", page("Timetable"));
    }

    @Test
    public void schoolInfoLoadsItsPageInTheAppLanguage() throws Exception {
        // The query is compared as an exact string, so the order of its parameters and its
        // language code are part of what is checked.
        assertEquals(server.base + "/web/schoolinfo.php?mode=app&parLang=zh&AppType=S", page("School info"));
    }

    @Test
    public void eSportsLoadsTheStudentsPageAndReloadsIt() throws Exception {
        assertEquals(server.base + "/web/esports.php?mode=app&parLang=b5&StudentID=1001", page("eSports"));
        WebView web = webView(current.getWindow().getDecorView());
        // Loading another address first gives the refresh something to prove: the refresh item
        // must load the module's own page again, not reload whatever is shown.
        web.loadUrl(server.base + "/web/files/timetable-2A.txt");
        shadowOf(main).clickMenuItem(com.ralravik.eclassstudent.R.id.tools_refresh);
        assertEquals(server.base + "/web/esports.php?mode=app&parLang=b5&StudentID=1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void lanraTroLoadsTheStudentsPage() throws Exception {
        assertEquals(server.base + "/web/lanratro.php?mode=app&parLang=b5&StudentID=1001", page("LanraTro"));
        // Without the school's link the entry loads no page.
        server.school("DEMO").getJSONArray("accounts").getJSONObject(0).getJSONObject("userCustFlags").remove("lanraTroUrl");
        // A new launch is needed so that the app reads the changed account flags from the server.
        launch();
        // Comparing with null expects the WebView to have loaded nothing at all.
        assertEquals(null, page("LanraTro"));
    }

    @Test
    public void seldaToLoadsTheStudentsPage() throws Exception {
        assertEquals(server.base + "/web/seldato.php?mode=app&parLang=zh&StudentID=1001&AppType=S", page("SeldaTo"));
    }

    @Test
    public void physicalFitnessLoadsTheStudentsPage() throws Exception {
        assertEquals(server.base + "/web/fitness.php?mode=app&parLang=b5&StudentID=1001", page("Physical fitness"));
    }

    @Test
    public void ePosLoadsTheStudentsSsoPage() throws Exception {
        assertEquals(server.base + "/web/epos.php?mode=app&parLang=zh&StudentID=1001", page("ePOS"));
    }

    @Test
    public void incentiveSchemeShowsTheSchoolsTitleAndLoadsItsPage() throws Exception {
        // The entry's title is the school's own, in the app's language.
        assertEquals(server.base + "/web/scheme.php?mode=app&parLang=zh&AppType=S", page("獎勵計劃"));
        // The page asks for the rating dialog through the script bridge, which runs off the main thread.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.scheme.web.IncentiveSchemeFragment) {
                // showRatingDialog runs on a separate thread, the way the script bridge calls it.
                // join waits for that thread, so anything it hands to the main thread is there
                // before settle runs.
                Thread bridge = new Thread(((app.scheme.web.IncentiveSchemeFragment) f)::showRatingDialog);
                bridge.start();
                bridge.join();
            }
        }
        settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void zenroDexListsTheStudentsSubjectsAndOpensOne() throws Exception {
        openDrawerItem("ZenroDex");
        // The eng row being visible shows that the subject list arrived.
        assertEquals(View.VISIBLE, find("zenrodex_eng").getVisibility());
        step("tap:zenrodex_pth_button");
        // Tapping a subject opens ZenrodexActivity, and the subject code goes into the page query.
        assertEquals(com.ralravik.eclassstudent.zenrodex.ZenrodexActivity.class, current.getClass());
        WebView web = webView(current.getWindow().getDecorView());
        assertEquals(server.base + "/web/zenrodex.php?subject=pth", shadowOf(web).getLastLoadedUrl());
        // A direct download link of the page opens in a viewer.
        shadowOf(web).getDownloadListener().onDownloadStart(server.base + "/web/files/direct_download/timetable-2A.txt", "WebView", "", "text/plain", 37);
        // With an empty content disposition and a direct_download path, the URL goes to a viewing
        // activity. The attachment case in aFileLinkOfThePageGoesToTheDownloadManager goes to
        // DownloadManager instead.
        assertEquals(Uri.parse(server.base + "/web/files/direct_download/timetable-2A.txt"), shadowOf(current).getNextStartedActivity().getData());
    }

    @Test
    public void zenroDexWithoutAnAnswerOffersToRetry() throws Exception {
        // With the root context removed, the server has no handler, so the subject request gets no
        // answer and the app shows its retry dialog.
        server.http.removeContext("/");
        openDrawerItem("ZenroDex");
        // The dialog is taken while it is up; until the retry, the subject list stays hidden.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, find("zenrodex_eng").getVisibility());
        // The handler is put back before the retry so that the second request succeeds.
        server.http.createContext("/", server::handle);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, find("zenrodex_pth").getVisibility());
    }

    @Test
    public void piaChatLoadsTheStudentsPage() throws Exception {
        assertEquals(server.base + "/web/piachat.php?mode=app&parLang=b5&StudentID=1001", page("PIA chat"));
    }

    @Test
    public void piaTutorIPortfolioAndELearningTimetableLoadTheirPages() throws Exception {
        assertEquals(server.base + "/web/piatutor.php?mode=app&parLang=b5&StudentID=1001", page("PIA tutor"));
        assertEquals(server.base + "/web/iportfolio.php?mode=app&parLang=b5&StudentID=1001", page("iPortfolio"));
        assertEquals(server.base + "/web/elearning.php?mode=app&parLang=b5&StudentID=1001", page("eLearning timetable"));
    }

    @Test
    public void piaAssignmentOpensItsPageInItsOwnScreen() throws Exception {
        assertEquals(server.base + "/web/piaassessment.php?mode=app&parLang=b5&StudentID=1001", page("PIA assignment"));
        // This module opens its own activity, so current is no longer main.
        assertEquals(com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity.class, current.getClass());
        // The page's script hands its file over to the AndroidSpaDownload bridge.
        java.io.ByteArrayOutputStream saved = nextDownload();
        ((app.assessment.AssessmentJsBridge) shadowOf(webView(current.getWindow().getDecorView())).getJavascriptInterface("AndroidSpaDownload")).saveFile("bm90ZXM=", "answers.txt", "text/plain");
        // The assessment screen registers its own bridge class under the same AndroidSpaDownload
        // name that the chat page gives its FileSaverBridge. settle lets the save finish before
        // the stream is read.
        settle();
        assertEquals("notes", saved.toString());
    }

    @Test
    public void iMailShowsItsPageAndTheUnreadCountOnItsEntry() throws Exception {
        assertEquals(server.base + "/web/email_list.php?mode=app", page("iMail"));
        // The count is read from the iMail menu item's action view, so it is the drawer badge, not
        // the page, that must show 3.
        assertEquals("3", ((android.widget.TextView) drawer().findItem(com.ralravik.eclassstudent.R.id.imail).getActionView().findViewById(com.ralravik.eclassstudent.R.id.menu_item_count)).getText().toString());
    }

    @Test
    public void eEnrolmentLoadsTheStudentViewAndItsHelperTabs() throws Exception {
        assertEquals(server.base + "/web/enrolment.php?mode=app&parLang=zh&StudentID=1001", page("eEnrolment"));
        // The attendance action puts in a tabbed fragment, which is then found by its tag.
        shadowOf(main).clickMenuItem(com.ralravik.eclassstudent.R.id.action_attendance);
        settle();
        app.download2.EnrolmentFragment tabs = (app.download2.EnrolmentFragment) main.getSupportFragmentManager().findFragmentByTag("EEnrolmentAttendanceViewPagerFragment");
        assertEquals(2, tabs.tabLayout.getTabCount());
        // The first WebView in the fragment's view belongs to the tab that is shown, and it must
        // load the club helper page.
        assertEquals(server.base + "/web/enrolhelper.php?mode=app&charactor=club&parLang=zh", shadowOf(webView(tabs.getView())).getLastLoadedUrl());
    }

    @Test
    public void aFileLinkOfThePageGoesToTheDownloadManager() throws Exception {
        page("PIA chat");
        String file = server.base + "/web/files/timetable-2A.txt";
        // With an attachment content disposition, the link is handed to DownloadManager; the
        // request's destination must end with the file name under Download.
        shadowOf(webView(current.getWindow().getDecorView())).getDownloadListener().onDownloadStart(file, "WebView", "attachment; filename=\"timetable-2A.txt\"", "text/plain", 37);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Uri.parse(file), request.getUri());
        assertTrue(request.getDestination().getPath().endsWith("/Download/timetable-2A.txt"));
    }

    @Test
    public void aFileThePageHandsOverIsSavedInDownloads() throws Exception {
        page("PIA chat");
        java.io.ByteArrayOutputStream saved = nextDownload();
        // The page's script hands a blob over as base64 to the AndroidSpaDownload bridge.
        ((app.download.FileSaverBridge) shadowOf(webView(current.getWindow().getDecorView())).getJavascriptInterface("AndroidSpaDownload")).saveFile("bm90ZXM=", "notes.txt", "text/plain");
        settle();
        assertEquals("notes", saved.toString());
        // The inserted row's _display_name column must carry the name passed to the bridge.
        assertEquals("notes.txt", shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
    }

    @Test
    public void linksAndBackInsideAPage() throws Exception {
        String first = page("School info");
        WebView web = webView(current.getWindow().getDecorView());
        // A web link stays in the page; a mail link goes to the mail app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base + "/web/files/timetable-2A.txt"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:office@demo-school.test"));
        assertEquals(Uri.parse("mailto:office@demo-school.test"), shadowOf(main).getNextStartedActivity().getData());
        // Two history entries make going back possible: the first back key must be consumed and
        // return to the first page.
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory(server.base + "/web/files/timetable-2A.txt");
        // The key listener is stored in View's private ListenerInfo, so it is pulled out by
        // reflection and called directly.
        View.OnKeyListener keys = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(first, web.getUrl());
        // On the first page the key is the screen's.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void thePagesFileInputGetsThePickedFile() throws Exception {
        page("PIA chat");
        WebView web = webView(current.getWindow().getDecorView());
        // A one-slot array lets the lambda store the chooser's result, because a lambda can only
        // capture effectively final locals.
        Uri[][] picked = new Uri[1][];
        // The anonymous FileChooserParams supplies a get-content intent for PDFs, which the chrome
        // client must start for a result from main.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"); }
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        Uri file = Uri.parse("content://files/report.pdf");
        // Delivering RESULT_OK with the picked uri must reach the callback given to
        // onShowFileChooser as a one-element array.
        shadowOf(main).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }
}
