/*
 * Checks the home dashboard after login through the AppTest helpers and the fragments' public
 * fields. The bus tests chain the helpers in a fixed order. searchRoute opens the card's route
 * dialog, then pick runs twice, choosing a route and then a stop in separate picker activities
 * whose results are fed back to main. The confirm button then fills the card, which is read
 * through busCard(). Dialog views are looked up in the last dialog shown, so each lookup reads
 * whichever dialog opened most recently.
 */
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BusEtaFragment;
import app.home.HomeFragment;
import app.model.Tag;
import app.notice.PushMessageFragment;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home dashboard: the home screen after login, weather and its warnings, the home rows, the bus ETA card. */
public class HomeTest extends AppTest {
    /**
     * Set by home(); pick and busCard read it, so home() must run first in every test.
     */
    MainActivity main;

    HomeFragment home() throws Exception {
        main = login();
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    /**
     * Casts without checking, so a view that is not a TextView throws ClassCastException.
     */
    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A view of the dialog shown last. */
    View dialog(int id) {
        // Nothing ties the id to one particular dialog, so the right dialog must have opened just
        // before the lookup; a missing id gives null.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    void tap(View view) throws Exception {
        view.performClick();
        // Each tap settles before returning, so the click's effects are in place for the next
        // step.
        settle();
    }

    void row(RecyclerView list, int position) throws Exception {
        // A RecyclerView creates view holders only once it is measured and laid out. The 1080 by
        // 4000 px layout gives the rows room, so findViewHolderForAdapterPosition does not return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Picks a row of the route or stop list; the list's answer goes back to the main screen. */
    void pick(int list, int position) throws Exception {
        // The picker is kept before current is pointed back at main, because its result is still
        // read below.
        Activity picker = current;
        row(picker.findViewById(list), position);
        current = main;
        // Hands the picker's start intent, result code and result intent to main, as Android would
        // when the picker finishes.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Opens the bus card's route search for a slot (its edit button) and searches the route. */
    void searchRoute(int slot, String route) throws Exception {
        // The bus card is opened from the home layout; slot is the id of one of its two edit
        // buttons.
        step("tap:bus_layout");
        tap(dialog(slot));
        ((EditText) dialog(R.id.search_bus_route_editText)).setText(route);
        tap(dialog(R.id.search_bus_route_button));
    }

    BusEtaFragment busCard() {
        // Null while the card is not shown.
        return (BusEtaFragment) main.getSupportFragmentManager().findFragmentByTag("BusInfoDialogFragment");
    }

    @Test
    public void homeShowsTodaysAttendanceTheBannerAndTheLatestLists() throws Exception {
        HomeFragment home = home();
        // The view named temperatureTxt shows a time here, and descTxt wraps the present-status
        // string in parentheses.
        assertEquals("07:52:10", text(current.findViewById(R.id.temperatureTxt)));
        assertEquals("(" + main.getString(R.string.attendance_present) + ")", text(current.findViewById(R.id.descTxt)));
        // The first banner's name is its image URL on the fake server.
        assertEquals(server.base + "/DEMO/dc/sports.png", ((Tag) home.banners.get(0)).name);
        assertEquals(View.VISIBLE, current.findViewById(R.id.banner_layout).getVisibility());
        assertNotNull(home.adapter.getSection("1"));
        assertNotNull(home.adapter.getSection("2"));
    }

    @Test
    public void weatherShowsTheTemperatureAndRotatesTheWarningsThatTheDialogLists() throws Exception {
        HomeFragment home = home();
        assertEquals("27°C", text(current.findViewById(R.id.temperature_text_view)));
        // The count text has a leading space and a trailing plus.
        assertEquals(" 1+", text(current.findViewById(R.id.warning_count_text_view)));
        Set<Integer> shown = new HashSet<>();
        // Samples loadCount 8 times, with a 500 ms sleep in the update clause after each sample,
        // over about 4 s. Exactly two distinct values means the shown warning changed while the
        // count took only two values.
        for (int i = 0; i < 8; i++, Thread.sleep(500)) shown.add(home.loadCount);
        assertEquals(2, shown.size());
        step("tap:warning_icon");
        assertEquals(2, ((RecyclerView) dialog(R.id.warning_images)).getAdapter().getItemCount());
        // Closing lets the icon open the dialog again
        tap(dialog(R.id.close_dialog));
        assertEquals(0, home.itemCount);
    }

    @Test
    public void aRainIconAndARainstormWarningShow() throws Exception {
        home();
        // Compares the resource id the weather drawable was created from.
        assertEquals(R.drawable.w_62, shadowOf(((ImageView) current.findViewById(R.id.weather_image)).getDrawable()).getCreatedFromResId());
        step("tap:warning_icon");
        RecyclerView grid = (RecyclerView) dialog(R.id.warning_images);
        Set<Integer> shown = new HashSet<>();
        // Only rows the grid has laid out as children are read, so the rainstorm icon must be
        // among them.
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.warning_image_view)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(shown.contains(R.drawable.w_wraina));
    }

    @Test
    public void aHomeRowOpensItsItem() throws Exception {
        home();
        // Row 1 of the home list must put a PushMessageFragment into frameContainer.
        row(current.findViewById(R.id.home_recycler_view), 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof PushMessageFragment);
    }

    @Test
    public void aRouteAndStopShowTheirNextEtas() throws Exception {
        home();
        searchRoute(R.id.bus_one_edit_button, "1A");
        pick(R.id.bus_route_list_view, 0);
        pick(R.id.bus_stop_list_view, 1);
        // The confirm tap is bracketed by two clock readings, and the first ETA may match 3
        // minutes (180000 ms) after either one. The minute can roll over during the tap:
        // 10:59:59.9 gives 11:02, while 11:00:00.1 gives 11:03.
        long before = System.currentTimeMillis();
        tap(dialog(R.id.confirm_button));
        long after = System.currentTimeMillis();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        BusEtaFragment card = busCard();
        assertEquals("KMB 1A", text(card.routeOne));
        assertEquals("彌敦道", text(card.stopNameOne));
        String first = text(card.etaOneFirst);
        assertTrue(first, first.equals(time.format(new Date(before + 180000))) || first.equals(time.format(new Date(after + 180000))));
    }

    @Test
    public void theSecondSlotShowsACitybusStopsEtas() throws Exception {
        home();
        searchRoute(R.id.bus_two_edit_button, "8");
        pick(R.id.bus_route_list_view, 0);
        pick(R.id.bus_stop_list_view, 1);
        long before = System.currentTimeMillis();
        tap(dialog(R.id.confirm_button));
        BusEtaFragment card = busCard();
        assertEquals("Citybus 8", text(card.routeTwo));
        assertEquals("銅鑼灣", text(card.stopNameTwo));
        // HH:mm strings are zero-padded, so comparing them as strings orders the times: the first
        // ETA must be no earlier than 5 minutes (300000 ms) past before.
        assertTrue(text(card.etaTwoFirst), text(card.etaTwoFirst).compareTo(new SimpleDateFormat("HH:mm").format(new Date(before + 300000))) >= 0);
        // Slot one was never set, so it keeps its placeholder.
        assertEquals("--:--", text(card.etaOneFirst));
    }

    @Test
    public void anUnknownRouteIsRefusedAndAStopWithoutServiceSaysSo() throws Exception {
        home();
        searchRoute(R.id.bus_one_edit_button, "99X");
        // The refusal shows the resource string in a message dialog, and no picker activity
        // starts.
        assertEquals(main.getString(R.string.Second_Text_Array_87), text(dialog(android.R.id.message)));
        assertSame(main, current);
        ((EditText) busCard().busRouteDialog.rootView.findViewById(R.id.search_bus_route_editText)).setText("1A");
        tap(busCard().busRouteDialog.searchButton);
        pick(R.id.bus_route_list_view, 0);
        // Stop row 0 has no service, so the no-service mark shows and the ETA stays at its
        // placeholder.
        pick(R.id.bus_stop_list_view, 0);
        tap(busCard().busRouteDialog.confirmButton);
        assertEquals(View.VISIBLE, busCard().noServiceOne.getVisibility());
        assertEquals("--:--", text(busCard().etaOneFirst));
        // Closing the card lets the home screen open it again
        tap(busCard().rootView.findViewById(R.id.bus_close_button));
        step("tap:bus_layout");
        assertNotNull(busCard());
    }
}
