package app.core4;

import android.media.MediaPlayer;

import app.accountdb.GenericWorker;

import app.groupmessage.GroupMessageManager;
import app.model.MessageGroup;
import android.os.Bundle;

import app.accountdb.StudentDatabase;
import app.bridge.TaggedDispatcher;
import app.ekey.CalendarFragment;
import app.model.Profile;
import app.temperature.ApplyTemperatureFragment;
import app.temperature.BackgroundJobTask;
import app.temperature.DeclarationResultDialog;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.Reminder;
import app.model.Report;
import app.model.Poll;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class in several roles, picked by kind; each part adds the roles its screens use. Kind 29
 * is the handle the login screens give each LoginRequest. Kind 15: the attachments reply of a
 * GroupMessageManager (primary) for a group (secondary), stored by a background job. The shared
 * voice player (getPlayer): primary is its MediaPlayer, secondary the url loaded into it. Kind 27
 * keeps the eLibrary+ records: reloadState opens the database into primary, reloadConfig
 * releases it. Kind 8: the eKey access records reply. Kind 14: a declaration form's body temperature reply.
 */
public final class TaggedWorker implements Response.Listener<Object> {
    public static TaggedWorker player;
    public final int kind;
    public Object primary;
    public Object secondary;

    public TaggedWorker(int kind) {
        this.kind = kind;
    }

    public TaggedWorker(Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
    }

    public TaggedWorker(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public static synchronized TaggedWorker getPlayer() {
        if (player == null) {
            player = new TaggedWorker(0, new MediaPlayer(), null);
        }
        return player;
    }

    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            case 15:
                new BackgroundJobTask((GroupMessageManager) primary, (JSONObject) response, (MessageGroup) secondary).execute(new Void[0]);
                break;
            case 8: {
                // The eKey access records reply: kept in the store (secondary, a StudentDatabase),
                // from which the month page shown (primary) reads its rows again.
                CalendarFragment page = (CalendarFragment) primary;
                StudentDatabase store = (StudentDatabase) secondary;
                try {
                    JSONArray rows = page.dataSource.decryptResponse((JSONObject) response).getJSONObject("Result").getJSONArray("Records");
                    ArrayList<Profile> records = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        Profile record = new Profile();
                        record.id = row.getInt("Year");
                        record.age = row.getInt("Month");
                        record.level = row.getInt("Date");
                        record.time = row.getString("Time");
                        record.room = row.getString("Room");
                        record.unlockStatus = row.getInt("UnlockStatus");
                        records.add(record);
                    }
                    store.replaceRecords(records);
                    page.items.clear();
                    page.items.addAll(store.getEkeyRecords(page.year, page.month));
                    page.adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 14: {
                // The declaration form's (primary) body temperature reply, after its health code or
                // rapid test part (secondary: whether that went through): the result, whose OK takes
                // the form back to the list.
                ApplyTemperatureFragment form = (ApplyTemperatureFragment) primary;
                form.submitButton.setEnabled(true);
                form.loadingDialog.dismiss();
                String result = form.jsonHelper.decryptResponse((JSONObject) response).optString("ReturnResult", "N");
                Bundle args = new Bundle();
                args.putString("ReturnResult", result);
                args.putBoolean("isTemperatureResult", true);
                args.putBoolean("existRATNTemperature", Boolean.TRUE.equals(form.hasRat));
                args.putBoolean("isRATSuccess", Boolean.TRUE.equals(secondary));
                args.putBoolean("isTemperatureSuccess", result.equals("Y"));
                DeclarationResultDialog dialog = new DeclarationResultDialog();
                dialog.setArguments(args);
                dialog.callback = new TaggedDispatcher(kind, new TaggedDispatcher(kind, form));
                dialog.show(form.getActivity().getSupportFragmentManager(), null);
                break;
            }
        }
    }

    public void reloadState() {
        primary = GenericWorker.getInstance().openDatabase();
    }

    public static void reloadConfig() {
        GenericWorker.getInstance().release();
    }

    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public void insertCheckedOutBook(Reminder book) {
        reloadState();
        ((SQLiteDatabase) primary).execSQL("INSERT INTO elibrary_plus_checked_out_info (CheckedOutDate, DueDate, RenewCount, Status, BookItemID, BookID, BookTitle, CoverImagePath, AppStudentID) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{format(book.dueAt), format(book.remindAt), book.repeatCount, book.message, book.offsetMinutes, book.active, book.recipient, book.subject, book.channel});
        reloadConfig();
    }

    public void insertReservedBook(Poll book) {
        reloadState();
        ((SQLiteDatabase) primary).execSQL("INSERT INTO elibrary_plus_reserved_info (RequestedDate, Status, BookID, BookTitle, CoverImagePath, AppStudentID) VALUES (?,?,?,?,?,?)",
                new Object[]{format(book.endDate), book.title4, book.status, book.question, book.options, book.voteCount});
        reloadConfig();
    }

    public void insertOutstandingPenalty(Report penalty) {
        reloadState();
        ((SQLiteDatabase) primary).execSQL("INSERT INTO elibrary_plus_outstanding_penalty_info (DueDate, ReturnDate, Reason, OutstandingPenalty, TotalPenalty, BookID, BookTitle, CoverImagePath, AppStudentID) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[]{format(penalty.endDate), format(penalty.startDate), penalty.title3, penalty.latitude, penalty.longitude, penalty.status, penalty.reporter, penalty.content, penalty.count});
        reloadConfig();
    }
}
