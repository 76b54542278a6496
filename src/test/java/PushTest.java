/*
 * Exercises the push history screen and the Huawei push receiver: listing, storing, notifying,
 * starring, noting, deleting, pinning, searching and opening attachments. openHistory logs in,
 * opens the history from the drawer and keeps the main activity in main for later string and
 * system-service lookups. The school server's replies come from the function server.chat. Tests
 * that need extra server data save the current function and wrap it, adding their entries to the
 * reply for one RequestMethod. List contents are compared through titles(), which turns the
 * adapter's items into one string so order and count are checked together.
 */
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import app.model.ItemEntry;
import app.notice.PushMessageFragment;

import com.huawei.hms.push.RemoteMessage;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.file.PdfActivity;
import com.ralravik.eclassstudent.includes.pushservices.huawei.HuaweiPushService;
import com.ralravik.eclassstudent.main.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages received, stored and notified; the push history and its actions. */
public class PushTest extends AppTest {
    MainActivity main;

    /** Start, log in as s1001 and open the push history from the drawer. */
    PushMessageFragment openHistory() throws Exception {
        main = login();
        openDrawerItem(main.getString(R.string.menu_pushHistory));
        return main.pushMessageFragment;
    }

    /**
     * Each title is followed by ';', so two items give "A;B;" and an empty list gives "".
     */
    static String titles(ArrayList<ItemEntry> items) {
        StringBuilder text = new StringBuilder();
        for (ItemEntry item : items) text.append(item.title).append(';');
        return text.toString();
    }

    /**
     * ExtraJson is nested as a string, not as an object. UserMapping holds one user id as its only
     * key, and that id decides whether the receiver keeps the message.
     */
    static String payload(String userKey, int referenceId) throws Exception {
        JSONObject extra = new JSONObject().put("SchoolCode", "DEMO").put("IntranetReferenceID", referenceId)
                .put("UserMapping", new JSONObject().put(userKey, 1)).put("NotifyDateTime", "2026-12-10 08:00:00");
        return new JSONObject().put("MessageTitle", "Library closed").put("MessageContent", "The library is closed today.")
                .put("ApiVersion", 2).put("ExtraJson", extra.toString()).toString();
    }

    @Test
    public void historyListsTheSchoolsMessages() throws Exception {
        PushMessageFragment history = openHistory();
        assertEquals("Parents' evening;Sports Day;", titles(history.adapter.items));
        // A new message not yet noted comes without responseNotedTime; it is stored all the same.
        JSONObject gala = new JSONObject().put("referenceId", 503).put("title", "Swimming gala").put("content", "Bring a towel.").put("notifyDateTime", "2026-12-11 08:00:00");
        // The saved function is called inside the wrapper; reading server.chat there instead would
        // make the lambda call itself.
        java.util.function.BiFunction<String, JSONObject, JSONObject> school = server.chat;
        server.chat = (code, request) -> {
            JSONObject reply = school.apply(code, request);
            // Only the latest-notifications request gets the gala, a message that has no
            // responseNotedTime.
            if (request.optString("RequestMethod").equals("GetLatestPushNotificationDataByTs")) reply.optJSONObject("Result").optJSONArray("pushNotificationAry").put(gala);
            return reply;
        };
        history.onRefresh();
        settle();
        // The new message comes first, ahead of the two older ones.
        assertEquals("Swimming gala;Parents' evening;Sports Day;", titles(history.adapter.items));
    }

    @Test
    public void receivedPushIsStoredAndItsNotificationOpensMainActivity() throws Exception {
        PushMessageFragment history = openHistory();
        HuaweiPushService service = Robolectric.setupService(HuaweiPushService.class);
        // The mapping names the logged-in student's id, so reference 601 is stored and notified.
        service.onMessageReceived(new RemoteMessage(payload(String.valueOf(history.studentInfo.userId), 601), null));
        // A message for another user is dropped and not notified.
        service.onMessageReceived(new RemoteMessage(payload("99999", 602), null));
        // reloadMessages rereads the stored messages. Only one "Library closed" shows, so the
        // second payload was not stored.
        history.reloadMessages();
        assertEquals("Library closed;Parents' evening;Sports Day;", titles(history.adapter.items));
        NotificationManager manager = (NotificationManager) main.getSystemService(NotificationManager.class);
        // Exactly one notification exists, so the dropped message added none.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent opens MainActivity with IsFromGCM set.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("IsFromGCM", false));
    }

    @Test
    public void starIsKeptByTheServerAndSurvivesARefresh() throws Exception {
        PushMessageFragment history = openHistory();
        // The star is tapped on the first row found. After a refresh from the server, tab 1 lists
        // only that message, Parents' evening.
        find("btn_star").performClick();
        settle();
        history.onRefresh();
        settle();
        history.tabIndex = 1;
        history.reloadMessages();
        assertEquals("Parents' evening;", titles(history.adapter.items));
    }

    @Test
    public void aMessageThatAsksToBeNotedIsMarkedNotedOnTheServer() throws Exception {
        PushMessageFragment history = openHistory();
        find("btn_pay").performClick();
        settle();
        // getView with a null convert view builds a fresh row from the adapter's data. The paid
        // layout and the hidden pay button therefore show the stored state, not the tapped view's.
        android.view.View row = history.adapter.getView(0, null, history.listView);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.push_paid_layout).getVisibility());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void aMessageDeletedOnTheServerShowsAsDeletedAfterARefresh() throws Exception {
        PushMessageFragment history = openHistory();
        java.util.function.BiFunction<String, JSONObject, JSONObject> school = server.chat;
        // The server has deleted message 501 (Sports Day) since.
        server.chat = (code, request) -> {
            JSONObject reply = school.apply(code, request);
            // Message 501 is added to the delete list as a string.
            if (request.optString("RequestMethod").equals("getUserRelatedDeletePushMessage")) reply.optJSONObject("Result").optJSONArray("DeletePushMessage").put("501");
            return reply;
        };
        history.onRefresh();
        settle();
        // Row 1 is Sports Day; its content text is replaced by the deleted-message text.
        android.widget.TextView content = history.adapter.getView(1, null, history.listView).findViewById(R.id.contentTv);
        assertEquals(main.getString(R.string.push_message_deleted), content.getText().toString());
    }

    @Test
    public void pinnedMessageComesFirst() throws Exception {
        PushMessageFragment history = openHistory();
        // Pinning row 1, Sports Day, moves it ahead of Parents' evening.
        history.adapter.getView(1, null, history.listView).findViewById(R.id.btn_pin).performClick();
        settle();
        assertEquals("Sports Day;Parents' evening;", titles(history.adapter.items));
    }

    @Test
    public void searchAndCategoryFilterTheList() throws Exception {
        PushMessageFragment history = openHistory();
        // Passing false sets the query without submitting it; the lowercase text still filters the
        // list to Sports Day.
        history.edDept.setQuery("sports", false);
        settle();
        assertEquals("Sports Day;", titles(history.adapter.items));
        history.edDept.setQuery("", false);
        shadowOf(main).clickMenuItem(R.id.menuItemPushMessageCategory);
        settle();
        ListView categories = current.findViewById(R.id.dropdown_list);
        // Picking the dropdown's second category leaves only Parents' evening.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settle();
        assertEquals("Parents' evening;", titles(history.adapter.items));
    }

    @Test
    public void attachmentsOpenThePdfViewerOrTheirApp() throws Exception {
        openHistory();
        // The view button hands the attachment to another app by ACTION_VIEW, while the link text
        // opens the in-app PdfActivity.
        find("btn_view").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        find("push_link_text").performClick();
        settle();
        assertEquals(PdfActivity.class, current.getClass());
    }
}
