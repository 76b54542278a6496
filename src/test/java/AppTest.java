import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests and of the start command: the service stand-ins on a free port of this
 * machine with the app pointed at them, and a driver of its screens (launch, tap, type, settle).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    SchoolServer server;
    chat.ChatServer chatServer;
    DiaryServer diary;
    WebServer web;
    AccountServer account;
    Activity current;
    /** The screen that started the current one. */
    Activity caller;

    @Before
    public void startServers() throws Exception {
        server = SchoolServer.start(0, "stubs/server/school-data.json");
        System.setProperty("eclass.server", server.base);
        chatServer = chat.ChatServer.start(0, "stubs/server/chat/chat-data.json");
        server.chat = chatServer::handle;
        System.setProperty("eclass.chat", "ws://127.0.0.1:" + chatServer.getPort() + "/");
        new ebook.EbookServer(ebook.EbookServer.load("stubs/server/ebook/books.json")).mount(server.http, "/DEMO/", "/api/v1/");
        HomeServer.attach(server, "stubs/server/home-data.json");
        ELibServer.attach(server, "stubs/server/elib-data.json");
        PushServer.attach(server, "stubs/server/push-data.json");
        AlbumServer.attach(server, "stubs/server/album-data.json");
        account = AccountServer.attach(server);
        NewsServer.attach(server, "stubs/server/news-data.json");
        EKeyServer.attach(server, "stubs/server/ekey-data.json");
        diary = DiaryServer.attach(server, "stubs/server/diary-data.json");
        web = WebServer.attach(server, "stubs/server/web-data.json");
        // Frames come as the clock moves (settle), so the app's endless animations let the looper idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The user has allowed storage access, so the start asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The phone holds the student's Google account, which Google's sign-in screen offers.
        shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new android.accounts.Account("s1001@demo-school.test", "com.google"));
    }

    @After
    public void stopServers() throws Exception {
        server.stop();
        chatServer.stop();
        // Each test is a new start of the app: what a start makes once per process goes with it
        // (the reader's Koin, the database and request queue holders of the test's own files).
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
        app.accountdb.GenericWorker.instance = null;
        app.accountdb.GenericWorker.dbHelper = null;
        app.holder.ObjectHolder.instance = null;
        app.holder.ObjectHolder.appContext = null;
        // FileProvider keeps the folders of its first use, which are that test's temporary ones
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Launches the launcher activity, as the home screen's icon does. */
    Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        return current;
    }

    /** Runs the main looper, its clock moving, until the app is quiet (network replies included), following started activities (one that no screen here resolves, for another app, is left to the test). */
    void settle() throws Exception {
        for (int quiet = 0, round = 0; quiet < 10 && round < 600; round++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(current).getNextStartedActivity();
            android.content.ComponentName screen = next == null ? null : next.getComponent() != null ? next.getComponent() : next.resolveActivity(current.getPackageManager());
            if (screen != null) {
                caller = current;
                current = Robolectric.buildActivity(Class.forName(screen.getClassName()).asSubclass(Activity.class), new Intent(next)).setup().get();
                quiet = 0;
            } else if (busy()) {
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    final java.util.Set<com.android.volley.RequestQueue> watched = new java.util.HashSet<>();
    final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    /** Whether the app still waits on a request of its queues or runs a background task (a slow machine answers late). */
    boolean busy() {
        for (Object queue : new Object[]{((com.ralravik.eclassstudent.includes.MyApplication) RuntimeEnvironment.getApplication()).appComponent,
                app.holder.ObjectHolder.instance == null ? null : app.holder.ObjectHolder.instance.payload}) {
            if (queue instanceof com.android.volley.RequestQueue && watched.add((com.android.volley.RequestQueue) queue)) {
                ((com.android.volley.RequestQueue) queue).addRequestEventListener((request, event) -> {
                    if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) requests.incrementAndGet();
                    if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) requests.updateAndGet(n -> Math.max(0, n - 1));
                });
            }
        }
        return requests.get() > 0 || ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    /** A fresh start: onboarding, the school, the login form; the screen after logging in (MainActivity when the login holds). */
    Activity login(String user, String password) throws Exception {
        launch();
        for (String step : ("tap:Skip;tap:nextbutton;tap:nextbutton;type:schoolNameInput=Demo Secondary School;tap:nextButton;tap:Log in;"
                + "type:accountIdInput=" + user + ";type:passwordInput=" + password + ";tap:submitButton").split(";")) step(step);
        return current;
    }

    /** Logs in as the seeded student s1001, who lands on the main screen. */
    com.ralravik.eclassstudent.main.MainActivity login() throws Exception {
        return (com.ralravik.eclassstudent.main.MainActivity) login("s1001", "apple123");
    }

    /** The drawer of the main screen. */
    android.view.Menu drawer() {
        return ((com.google.android.material.navigation.NavigationView) current.findViewById(R.id.navigationView)).getMenu();
    }

    /** The visible entry of the menu showing that title. */
    android.view.MenuItem item(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) return item;
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Picks the drawer entry showing that title, as a tap on it does. */
    void openDrawerItem(String title) throws Exception {
        ((com.ralravik.eclassstudent.main.MainActivity) current).onNavigationItemSelected(item(drawer(), title));
        settle();
    }

    /** Presses the home button at the start of the page's toolbar (the last shown); whether the main screen's drawer then stands open, once its slide has run. */
    boolean homeOpensDrawer() throws Exception {
        ViewGroup bar = null;
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(current.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof androidx.appcompat.widget.Toolbar && view.isShown()) bar = (ViewGroup) view;
            if (view instanceof ViewGroup) for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) views.push(((ViewGroup) view).getChildAt(i));
        }
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) press(bar.getChildAt(i));
        settle();
        androidx.drawerlayout.widget.DrawerLayout drawer = current.findViewById(R.id.drawerLayout);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(androidx.core.view.GravityCompat.START);
    }

    /** The page at url (one that a web view loaded), which must answer 200. */
    String fetch(String url) throws Exception {
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        return new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Follows a step: "tap:<id or text>" (an entry of the menu popup shown, an icon button by its
     * description such as the overflow's, a drawer entry's title too), "type:<id>=<text>" or "back".
     */
    void step(String step) throws Exception {
        if (step.startsWith("tap:")) {
            String key = step.substring(4);
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View view = popup != null && popup.isShowing() ? byText(popup.getContentView(), key) : null;
            if (view == null) view = find(key);
            java.util.ArrayList<View> described = new java.util.ArrayList<>();
            if (view == null) current.getWindow().getDecorView().findViewsWithText(described, key, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            for (View icon : described) if (view == null && key.contentEquals(icon.getContentDescription())) view = icon;
            if (view != null) press(view);
            else tapDrawerEntry(key);
        }
        else if (step.startsWith("type:")) ((EditText) find(step.substring(5, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
        else if (step.equals("back")) current.onBackPressed();
        settle();
    }

    /** Clicks the view's clickable holder (itself, or the row or tab it sits in; a list's row by the list's item click), as a finger on it does. */
    void press(View view) {
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) view = (View) view.getParent();
        android.widget.AdapterView<?> list = view.getParent() instanceof android.widget.AdapterView ? (android.widget.AdapterView<?>) view.getParent() : null;
        if (view.isClickable() || list == null) view.performClick();
        else list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
    }

    /** A view of the current screen by id name, else the first visible one showing that text. */
    View find(String key) {
        View root = current.getWindow().getDecorView();
        int id = current.getResources().getIdentifier(key, "id", current.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null ? view : byText(root, key);
    }

    /**
     * Taps the entry of the screen's drawer showing that title: opens the drawer (as a swipe from the
     * edge does), scrolls its list to the entry and taps it; its slide shut runs frame by frame.
     */
    void tapDrawerEntry(String title) throws Exception {
        androidx.drawerlayout.widget.DrawerLayout drawer = current.findViewById(R.id.drawerLayout);
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        settle();
        ViewGroup navigation = current.findViewById(R.id.navigationView);
        View list = navigation.getChildAt(0), row;
        while (list.canScrollVertically(-1)) list.scrollBy(0, -list.getHeight());
        while ((row = byText(navigation, title)) == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight());
            settle();
        }
        press(row);
        for (int frame = 0; frame < 100 && drawer.isDrawerVisible(androidx.core.view.GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
