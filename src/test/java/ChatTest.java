/*
 * Drives the app's group chat through its real screens under Robolectric. The app talks to a local
 * chat server (chatServer), and a second WebSocket client plays another member of group 11. Each
 * test checks up to three places: the app's SQLite rows read through column, what the server or
 * the classmate received, and the views on screen. tapRow and longPress climb from the view
 * showing a text to the ancestor that takes the touch. attach and returnTo deliver activity
 * results by hand, because Robolectric records started activities without running them. A test
 * first calls openGroups, then tapRow into a room, and dropChatClient resets the process-wide chat
 * state after each test.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group messages (list, chat room, group info, new group, mute) and the sticker provider. */
@org.robolectric.annotation.Config(qualifiers = "h2400dp")
public class ChatTest extends AppTest {

    /** Logs in and opens the group list from the drawer; the groups come over the chat socket, whose thread settle does not watch. */
    void openGroups() throws Exception {
        login();
        openDrawerItem("Group messages");
        // Waits at most 50 settle rounds and stops as soon as the row "2甲班" is on screen, so a
        // list that arrives after three rounds costs only three; if it never arrives the loop
        // simply ends and the test's later lookups fail.
        for (int i = 0; i < 50 && find("2甲班") == null; i++) settle();
    }

    /** Taps the list row (or message) showing that text: the click is on its row container. */
    void tapRow(String text) throws Exception {
        View view = find(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Long-presses the chat message showing that text: the press reaches its bubble. */
    void longPress(String text) throws Exception {
        View bubble = find(text);
        while (!bubble.isLongClickable()) bubble = (View) bubble.getParent();
        bubble.performLongClick();
        settle();
    }

    /** Picks an attachment choice of the chat room (0 camera, 1 photo, 2 file) and answers the app it opens with that file. */
    void attach(int choice, File file) throws Exception {
        step("tap:iv_extra_btn");
        // The attachment choices live in the AlertDialog of the dialog fragment on screen, so a
        // dialog fragment must be showing after the tap or this cast fails.
        shadowOf((AlertDialog) ((DialogFragment) dialogFragment()).getDialog()).clickOnItem(choice);
        // Idling the main looper lets the item's click handler run and start the picker before the
        // next line reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        // Pairing the result with the recorded intent lets the screen's onActivityResult match its
        // request code; the file's Uri goes back as the result data.
        shadowOf(current).receiveResult(shadowOf(current).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** Hands the result of the screen shown now back to the main screen, which opened it. */
    void returnTo(Activity main) throws Exception {
        // Uses whatever the current screen passed to setResult; swapping current afterwards makes
        // later find and step calls act on the main screen again.
        shadowOf(main).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        current = main;
        settle();
    }

    /** The chat client is one per process (per account): each test's start connects anew. */
    @org.junit.After
    public void dropChatClient() {
        app.groupmessage.GroupMessageSocketClient client = app.groupmessage.GroupMessageSocketClient.instance;
        // run is called directly, so this work on the client's socket finishes on the test thread
        // before the static instance is cleared.
        if (client != null) new app.socket.ConnectionRunnable((app.websocket.WebSocketConnection) client.socket, 1).run();
        app.groupmessage.GroupMessageSocketClient.instance = null;
        // The static player is cleared too, so a test that plays a voice message starts from a new
        // one.
        app.core4.TaggedWorker.player = null;
    }

    /** One column of the app's database rows for an SQL query. */
    String column(String sql) {
        // Flag 0 opens the app's database file read-write by its path; the test reads it while the
        // app may still hold its own connection.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(current.getDatabasePath("eclassStudent.db").getPath(), null, 0);
        StringBuilder values = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) values.append(c.getString(0)).append(';');
        }
        db.close();
        return values.toString();
    }

    /** The dialog fragment the screen shows now. */
    Fragment dialogFragment() {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            // Returns the first attached dialog fragment whose dialog exists, or null when none is
            // showing; dialog() then fails with a NullPointerException.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return f;
        }
        return null;
    }

    /**
     * The dialog's decor view, so findViewById reaches the dialog's own layout rather than the
     * screen behind it.
     */
    View dialog() {
        return ((DialogFragment) dialogFragment()).getDialog().getWindow().getDecorView();
    }

    /** A classmate (user 1003 of group 11) on the chat server, keeping what it hears. */
    static class Classmate extends WebSocketClient {
        /**
         * onMessage runs on the client's socket thread while the test thread reads the list, hence
         * a list that is safe to read during adds.
         */
        final List<JSONObject> heard = new CopyOnWriteArrayList<>();

        Classmate(int port) throws Exception {
            super(new URI("ws://127.0.0.1:" + port + "/"));
            // Waits for the handshake, because send on a socket that is not yet open throws.
            connectBlocking();
            // The first request names school DEMO and user 1003, the identity the server gives
            // this client.
            send("{\"RequestMethod\":\"getAppGroupListViewData\",\"SchoolCode\":\"DEMO\",\"IntranetUserID\":1003}");
        }

        public void onOpen(ServerHandshake handshake) {
        }

        public void onMessage(String message) {
            try {
                // Only the MethodResult part of each message is kept; a message without one throws
                // on the socket thread.
                heard.add(new JSONObject(message).getJSONObject("MethodResult"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void onClose(int code, String reason, boolean remote) {
        }

        public void onError(Exception e) {
        }

        String methods() {
            StringBuilder s = new StringBuilder();
            // optString yields "" for a result without a RequestMethod, so the joined text can
            // always be searched with contains.
            for (JSONObject m : heard) s.append(m.optString("RequestMethod")).append(';');
            return s.toString();
        }
    }

    @Test
    public void chatRoomSendsAndReceivesLive() throws Exception {
        openGroups();
        assertNotNull(find("2甲班"));
        // A one-to-one chat is listed under the other member's name.
        assertNotNull(find("何老師"));
        // Connected before the room opens, so the classmate is on the server when the app sends.
        Classmate classmate = new Classmate(chatServer.getPort());
        tapRow("2甲班");
        assertNotNull(((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("MessagingFragment"));

        step("type:et_input_field=Hello class");
        step("tap:iv_send_btn");
        // The sent text is stored in the app's own database, not only shown on screen.
        assertEquals("Hello class;", column("SELECT MessageContent FROM group_message"));
        assertTrue(classmate.methods(), classmate.methods().contains("sendMessageToDevice"));

        // Plain text (RecordType T, Base64Encoded 0) posted to group 11 as the classmate.
        classmate.send("{\"RequestMethod\":\"saveGroupMessageWithAttachmentByWebSocket\",\"GroupID\":11,\"RecordType\":\"T\",\"Content\":\"Hi Siu Ming\",\"Base64Encoded\":0}");
        // The message travels over socket threads that settle does not wait for, hence the pause
        // before settling.
        Thread.sleep(300);
        settle();
        // ORDER BY MessageID fixes the order: the app's own message first, the classmate's second.
        assertEquals("Hello class;Hi Siu Ming;", column("SELECT MessageContent FROM group_message ORDER BY MessageID"));
        assertNotNull(find("Hi Siu Ming"));
        // A member may delete only their own messages.
        longPress("Hi Siu Ming");
        tapRow("Delete");
        // The refusal comes in the dialog's TextView with id animation_link.
        assertEquals("Only admins can do this.", ((android.widget.TextView) dialog().findViewById(com.ralravik.eclassstudent.R.id.animation_link)).getText().toString());
        classmate.closeBlocking();
    }

    @Test
    public void deletedMessageIsGoneForBoth() throws Exception {
        openGroups();
        Classmate classmate = new Classmate(chatServer.getPort());
        tapRow("2甲班");
        step("type:et_input_field=Wrong room");
        step("tap:iv_send_btn");
        longPress("Wrong room");
        tapRow("Delete");
        // The dialog's button_action confirms the delete.
        dialog().findViewById(com.ralravik.eclassstudent.R.id.button_action).performClick();
        Thread.sleep(300);
        settle();
        // The row stays in the table, with DeleteStatus set to 1.
        assertEquals("1;", column("SELECT DeleteStatus FROM group_message"));
        assertNotNull(find("This message was deleted."));
        assertTrue(classmate.methods().contains("deleteMessageToDevice"));
        classmate.closeBlocking();
    }

    @Test
    public void newOneToOneChatWithAClassmate() throws Exception {
        openGroups();
        Activity main = current;
        shadowOf(current).clickMenuItem(com.ralravik.eclassstudent.R.id.action_create_group);
        settle();
        tapRow("Classes");
        tapRow("黃家欣");
        // The picker screen's result is handed back to the main screen, as returnTo does.
        shadowOf(main).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        current = main;
        settle();
        // GroupID||GroupChineseName concatenates the id and name, so the new chat with id 14 reads
        // "14黃家欣".
        assertEquals("14黃家欣;", column("SELECT GroupID||GroupChineseName FROM message_group WHERE GroupID = 14"));
        assertNotNull(find("黃家欣"));
        // Back in the list, a new chat with her again opens that chat.
        step("back");
        shadowOf(current).clickMenuItem(com.ralravik.eclassstudent.R.id.action_create_group);
        settle();
        tapRow("Classes");
        tapRow("黃家欣");
        returnTo(main);
        // The second pick makes no new group on the server: its group list still holds 4 entries.
        assertEquals(4, chatServer.data.getJSONArray("groups").length());
        assertEquals("黃家欣", ((androidx.appcompat.widget.Toolbar) current.findViewById(com.ralravik.eclassstudent.R.id.frameContainer).findViewById(com.ralravik.eclassstudent.R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void photoWithCaptionFileAndStickerAreSentInTheRoom() throws Exception {
        openGroups();
        Activity main = current;
        tapRow("2甲班");
        File photo = new File(current.getCacheDir(), "class.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 200 x 300 bitmap written as JPEG at quality 90 gives the picker a real image file.
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        attach(1, photo);
        // The photo viewer takes the caption.
        assertTrue(current instanceof com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity);
        step("type:et_input_field=Our class photo");
        step("tap:iv_send_btn");
        // The photo viewer sends the photo with its caption and hands its result back to the room.
        returnTo(main);
        File notes = new File(current.getCacheDir(), "notes.pdf");
        // Only the PDF header bytes are written, enough for a named file with content.
        Files.write(notes.toPath(), "%PDF-1.4".getBytes());
        attach(2, notes);
        ((androidx.recyclerview.widget.RecyclerView) find("stickerList")).getChildAt(0).performClick();
        Thread.sleep(300);
        settle();
        assertEquals("IOur class photo;Fnotes.pdf;S/stickers/1/1.png;", column("SELECT RecordType||MessageContent FROM group_message ORDER BY MessageID"));
        // The server keeps the messages of group 11 in sending order: the photo first, then the
        // file.
        assertEquals(".jpg.pdf", chatServer.messages.get(11).get(0).getString("FileExt") + chatServer.messages.get(11).get(1).getString("FileExt"));
        assertNotNull(find("notes.pdf"));
        // The sender's own copy of the photo is fetched back and kept for its row.
        assertTrue(column("SELECT FilePath FROM group_message_attachment").endsWith(".jpg;"));
    }

    @Test
    public void heldChatBoxRecordsAVoiceMessageThatPlays() throws Exception {
        openGroups();
        Classmate classmate = new Classmate(chatServer.getPort());
        tapRow("2甲班");
        shadowOf(current.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS");
        View hold = find("dftv_chat_box");
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so this is
        // a press at (0,0) held on the chat box.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        // The microphone's sound, which the recorder of the test's device does not write.
        String recording = ((app.groupmessage.GroupMessageFragment2) ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("MessagingFragment")).pendingText;
        Files.write(new File(recording).toPath(), "voice".getBytes());
        // Lifting the finger ends the recording and sends it.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(300);
        settle();
        assertEquals(".m4a", chatServer.messages.get(11).get(0).getString("FileExt"));
        // The classmate's last message carries the new voice message, of RecordType A.
        assertEquals("A", classmate.heard.get(classmate.heard.size() - 1).getJSONArray("newMessageAry").getJSONObject(0).getString("RecordType"));
        classmate.closeBlocking();
        assertEquals("A;", column("SELECT RecordType FROM group_message"));
        String stored = column("SELECT FilePath FROM group_message_attachment").replace(";", "");
        assertEquals("voice", new String(Files.readAllBytes(new File(stored).toPath())));
        // Duration 1000 ms and preparation delay 0 let Robolectric's MediaPlayer prepare the
        // stored file at once.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(stored), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player object is taken before the tap, so the same object can be checked after each
        // tap.
        android.media.MediaPlayer player = (android.media.MediaPlayer) app.core4.TaggedWorker.getPlayer().primary;
        find("playButton").performClick();
        assertTrue(player.isPlaying());
        // A second tap pauses it (and ends the task that follows the playback).
        find("playButton").performClick();
        assertTrue(!player.isPlaying());
    }

    @Test
    public void forwardedMessageReachesTheOtherGroup() throws Exception {
        openGroups();
        Activity main = current;
        tapRow("2甲班");
        step("type:et_input_field=Chess at four");
        step("tap:iv_send_btn");
        longPress("Chess at four");
        // The actions take the chat box's place, each with its word
        assertTrue(find("Forward").getHeight() > 0);
        tapRow("Forward");
        tapRow("棋會");
        step("tap:fab");
        returnTo(main);
        // The server stores the forwarded copy in group 13 with ForwardStatus 1.
        assertEquals(1, chatServer.messages.get(13).get(0).getInt("ForwardStatus"));
        // The room forwarded to opens.
        assertEquals("棋會", ((androidx.appcompat.widget.Toolbar) current.findViewById(com.ralravik.eclassstudent.R.id.frameContainer).findViewById(com.ralravik.eclassstudent.R.id.toolbar)).getTitle().toString());
        assertNotNull(find("Chess at four"));
    }

    @Test
    public void searchKeepsTheGroupsOfThatName() throws Exception {
        openGroups();
        ((androidx.appcompat.widget.Toolbar) current.findViewById(com.ralravik.eclassstudent.R.id.frameContainer).findViewById(com.ralravik.eclassstudent.R.id.toolbar))
                .getMenu().findItem(com.ralravik.eclassstudent.R.id.action_search_group).expandActionView();
        ((androidx.appcompat.widget.SearchView) find("searchView")).setQuery("棋", false);
        settle();
        assertNotNull(find("棋會"));
        assertEquals(null, find("2甲班"));
    }

    @Test
    public void renamedGroupShowsItsNewName() throws Exception {
        openGroups();
        tapRow("棋會");
        step("tap:action_group_info");
        // Group info lists the members, the user first.
        assertEquals("2 people", ((android.widget.TextView) find("member_count")).getText().toString());
        assertNotNull(find("黃家欣"));
        step("tap:add_member_action");
        step("type:nameEdit=棋藝學會");
        shadowOf(current).clickMenuItem(com.ralravik.eclassstudent.R.id.action_save);
        settle();
        // The server's third group entry is the renamed one and holds the new Chinese name.
        assertEquals("棋藝學會", chatServer.data.getJSONArray("groups").getJSONObject(2).getString("NameCh"));
        assertEquals("棋藝學會;", column("SELECT GroupChineseName FROM message_group WHERE GroupID = 13"));
    }

    @Test
    public void muteChoiceMutesPushForThoseHours() throws Exception {
        openGroups();
        shadowOf(current).clickMenuItem(com.ralravik.eclassstudent.R.id.muteButton);
        settle();
        ((RadioButton) dialog().findViewById(com.ralravik.eclassstudent.R.id.oneRB)).setChecked(true);
        settle();
        assertNotNull(chatServer.mutedUntil.get(""));
    }

    @Test
    public void stickerProviderOffersThePacks() throws Exception {
        android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        Uri metadata = Uri.parse("content://com.ralravik.eclassstudent.stickercontentprovider/metadata");
        // The provider is queried through the application's ContentResolver with no screen open.
        try (Cursor c = resolver.query(metadata, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("School Stickers", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
        }
        try (Cursor c = resolver.query(Uri.parse("content://com.ralravik.eclassstudent.stickercontentprovider/stickers/1"), null, null, null, null)) {
            // Pack 1 lists 3 stickers, one row each.
            assertEquals(3, c.getCount());
        }
    }
}
