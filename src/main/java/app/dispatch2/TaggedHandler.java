/*
 * One class stands in for many unrelated callbacks: the integer kind fixed at construction picks
 * which branch runs, and payload holds the object that branch works on. It carries Volley success
 * and error callbacks, a banner callback, a selection callback, a once-per-day check over
 * SharedPreferences, and a factory for accessibility collection-item info. Each branch casts
 * payload to the type it expects, so a kind paired with the wrong payload fails with a
 * ClassCastException when the callback fires. Unlisted kinds fall to the default branch of each
 * switch.
 */
package app.dispatch2;

import app.accountdb.GalleryDao;
import app.accountdb.UserCustFlagDao;
import app.adapter.ButtonClickListener;
import app.adapter.SelectionCallback;
import app.album.DigitalChannelsFragment;
import app.album.PhotoListLoader;
import app.ekey.EKeyFragment;
import app.ekey.EKeyPeriodFragment;
import app.groupmessage.GroupLifecycleListener;
import app.groupmessage.GroupMessageManager;
import app.homework.ReturnResultDialogFragment;
import app.homework.WeeklyDiaryEditFragment;
import app.model.Album;
import app.model.AlbumCategory;
import app.model.EKeyInfo;
import app.model.Notice;
import app.model.StudentInfo;
import app.notice.PushMessageFragment;
import com.ralravik.eclassstudent.R;
import parsing.AlbumResponseParser;
import request.BannerCallback;
import app.search.ItemListFragment;
import app.api.ApiClient;
import L2.BackgroundTask;
import app.temperature.TemperatureListFragment;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaggedHandler implements SelectionCallback, com.android.volley.Response.Listener, BannerCallback, com.android.volley.Response.ErrorListener {
    public static TaggedHandler sharedInstance;
    /**
     * Object the callback works on; its runtime type must match what the branch for kind casts it
     * to.
     */
    public final Object payload;
    /**
     * Selects the branch in each callback and in the Context constructor; it never changes after
     * construction.
     */
    public final int kind;

    /**
     * Pairs a kind with its payload as given, with no check that the two match.
     */
    public TaggedHandler(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Builds a kind-25 instance whose payload is the collection-item info for the given row and
     * column position, spans and flags, rather than a callback target.
     */
    public static TaggedHandler obtainCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return new TaggedHandler(25, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
    }

    /**
     * Error path for Volley requests; each branch undoes a loading state or tells the user,
     * depending on which screen sent the request.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Object payload = this.payload;
        switch (kind) {
            case 17: {
                Objects.toString(error);
                String tag = MyApplication.appTag;
                EKeyPeriodFragment fragment = (EKeyPeriodFragment) payload;
                // The empty view is driven by whatever periods are already held, so a failed
                // request over zero periods shows it, and one over three keeps it hidden.
                if (fragment.periods.size() > 0) {
                    fragment.emptyLayout.setVisibility(View.GONE);
                } else {
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 20: {
                error.toString();
                String tag = MyApplication.appTag;
                // Needs the fragment to still be attached, since its activity supplies the
                // fragment manager for the dialog.
                new ReturnResultDialogFragment().show(((WeeklyDiaryEditFragment) payload).getActivity().getSupportFragmentManager(), null);
                return;
            }
            case 26: {
                TemperatureListFragment fragment = (TemperatureListFragment) payload;
                // Clearing the flag before anything else lets the fragment send a new request
                // after this failure.
                fragment.requestSent = Boolean.FALSE;
                error.toString();
                String tag = MyApplication.appTag;
                TemperatureListFragment.updateHeaders(fragment);
                Context context = fragment.app;
                Toast.makeText(context, context.getString(R.string.ebook_download_network_error), Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                error.printStackTrace();
                String tag = MyApplication.appTag;
                // Any kind not listed above lands here and is treated as a group-message load; a
                // missing tracker makes the failure silent.
                GroupLifecycleListener lifecycleListener = ((GroupMessageManager) payload).loadingTracker;
                if (lifecycleListener != null) {
                    lifecycleListener.onLoadFailed();
                }
                return;
            }
        }
    }

    /**
     * Success path for Volley requests; each branch decrypts the JSON reply with the payload's own
     * decrypter before reading it.
     */
    @Override
    public void onResponse(final Object response) {
        Object payload = this.payload;
        switch (kind) {
            case 11: {
                JSONObject result = (JSONObject) response;
                PhotoListLoader photoListLoader = (PhotoListLoader) payload;
                ApiClient crypto = photoListLoader.crypto;
                GalleryDao galleryDao = photoListLoader.database;
                JSONObject decrypted = crypto.decrypt(result);
                // The user type and the channel flag together decide below whether categories are
                // stored at all.
                boolean isTypeK = photoListLoader.user.userType.equals("K");
                UserCustFlagDao custFlagDao = new UserCustFlagDao(photoListLoader.app);
                StudentInfo studentInfo = photoListLoader.session;
                String channelsFlag = custFlagDao.getCustFlagUrl(studentInfo.appStudentId, "DigitalChannelsEnable");
                // Only the exact string "1" enables channels; a missing flag or any other value
                // counts as disabled.
                int channelsEnabled = channelsFlag != null && channelsFlag.equals("1") ? 1 : 0;
                try {
                    // A reply not marked "Y", or a Result carrying an Error key, leaves the stored
                    // gallery untouched and only asks the screen to refresh its recommended view.
                    if (!decrypted.getString("ReturnResult").equals("Y")) {
                        DigitalChannelsFragment digitalChannelsFragment = photoListLoader.callback;
                        if (digitalChannelsFragment != null) {
                            digitalChannelsFragment.refreshRecommended();
                        }
                        return;
                    }
                    JSONObject resultObject = decrypted.getJSONObject("Result");
                    if (resultObject.has("Error")) {
                        DigitalChannelsFragment digitalChannelsFragment = photoListLoader.callback;
                        if (digitalChannelsFragment != null) {
                            digitalChannelsFragment.refreshRecommended();
                        }
                        return;
                    }
                    // Old rows for this student are deleted from all three tables before new ones
                    // go in; the album delete keeps the favorite and recommended albums, since
                    // photos are linked to them again below.
                    int status = studentInfo.appStudentId;
                    String aesKeyName = galleryDao.aesKeyName;
                    galleryDao.openDatabase();
                    // Each delete opens the database and releases the connection straight after,
                    // so no connection stays open between steps.
                    galleryDao.db.delete("dc2_category", "AppTeacherID = " + status, null);
                    GalleryDao.releaseConnection();
                    int status2 = studentInfo.appStudentId;
                    galleryDao.openDatabase();
                    galleryDao.db.delete("dc2_album", "AppTeacherID = " + status2 + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0", null);
                    GalleryDao.releaseConnection();
                    int status3 = studentInfo.appStudentId;
                    galleryDao.openDatabase();
                    galleryDao.db.delete("dc2_photo", "AppTeacherID = " + status3, null);
                    GalleryDao.releaseConnection();
                    // CategoryList and PhotoTypeList are optional and become null when absent, but
                    // a missing AlbumList or PhotoList throws here, after the deletes, so the
                    // catch below runs with the tables already cleared.
                    JSONArray categoryArray = resultObject.has("CategoryList") ? resultObject.getJSONArray("CategoryList") : null;
                    JSONArray albumArray = resultObject.getJSONArray("AlbumList");
                    JSONArray photoArray = resultObject.getJSONArray("PhotoList");
                    JSONObject photoTypes = resultObject.has("PhotoTypeList") ? resultObject.getJSONObject("PhotoTypeList") : null;
                    // The two ensure calls run before the getters, whose results are dereferenced
                    // for their ids with no null check.
                    galleryDao.ensureFavoriteAlbum(studentInfo.appStudentId);
                    galleryDao.ensureRecommendedAlbum(studentInfo.appStudentId);
                    Album favoriteAlbum = galleryDao.getFavoriteAlbum(studentInfo.appStudentId);
                    Album recommendedAlbum = galleryDao.getRecommendedAlbum(studentInfo.appStudentId);
                    int favoriteAlbumId = favoriteAlbum.id;
                    int recommendedAlbumId = recommendedAlbum.id;
                    HashMap categoryIds = null;
                    boolean skipCategories;
                    // With type K and channels off, no categories are inserted and the map stays
                    // null; the parser is told to skip categories instead.
                    if (isTypeK && channelsEnabled == 0) {
                        skipCategories = true;
                    } else {
                        galleryDao.insertCategories(AlbumResponseParser.parseCategories(studentInfo.appStudentId, categoryArray));
                        // Categories are read back after insertion to map each server id to its
                        // local row id; for example, server category 42 stored as row 7 gives the
                        // entry 42 to 7, which album parsing uses.
                        ArrayList categories = galleryDao.listCategories(studentInfo.appStudentId);
                        categoryIds = new HashMap<>();
                        for (AlbumCategory category : (ArrayList<AlbumCategory>) categories) {
                            categoryIds.put(category.serverId, category.id);
                        }
                        skipCategories = false;
                    }
                    galleryDao.insertAlbums(AlbumResponseParser.parseAlbums(studentInfo.appStudentId, albumArray, categoryIds, skipCategories));
                    // The empty search string reads back this student's albums so photos can be
                    // linked by server album id to local album id, next to the favorite and
                    // recommended album ids.
                    ArrayList albums = galleryDao.searchAlbumsByTeacher(studentInfo.appStudentId, "");
                    HashMap albumIds = new HashMap<>();
                    for (Album album : (ArrayList<Album>) albums) {
                        int serverId = album.serverId;
                        int id = album.id;
                        albumIds.put(serverId, id);
                    }
                    galleryDao.insertPhotos(AlbumResponseParser.parsePhotos(studentInfo.appStudentId, photoArray, photoTypes, albumIds, favoriteAlbumId, recommendedAlbumId));
                    DigitalChannelsFragment callback = photoListLoader.callback;
                    if (callback != null) {
                        callback.refreshAlbums();
                    }
                    return;
                } catch (JSONException jsonError) {
                    jsonError.printStackTrace();
                    DigitalChannelsFragment callback2 = photoListLoader.callback;
                    if (callback2 != null) {
                        callback2.refreshRecommended();
                    }
                    return;
                }
            }
            case 16: {
                JSONObject result = (JSONObject) response;
                EKeyFragment fragment = (EKeyFragment) payload;
                JSONObject decrypted = fragment.requestEncrypter.decrypt(result);
                decrypted.toString();
                String tag = MyApplication.appTag;
                try {
                    // Only a "Y" reply with an inner Result of 1 unlocks; key type 0 uses the
                    // plain unlock and any other type the secure one.
                    if (decrypted.getString("ReturnResult").equals("Y")) {
                        if (decrypted.getJSONObject("Result").getInt("Result") == 1) {
                            if (fragment.keyType == 0) {
                                fragment.unlockKey(fragment.selectedKey);
                            } else {
                                fragment.unlockSecureKey(fragment.selectedKey);
                            }
                        } else {
                            // Any other inner result shows the key's allowed room time and clears
                            // the pending flag so a new attempt can start; a reply not marked "Y"
                            // does nothing.
                            EKeyInfo selectedKey = fragment.selectedKey;
                            EKeyFragment.showRoomTimeDialog(fragment, selectedKey.roomTimeStart, selectedKey.roomTimeEnd);
                            fragment.pendingKeyAction = false;
                        }
                    }
                } catch (JSONException jsonError) {
                    jsonError.printStackTrace();
                }
                return;
            }
            default: {
                JSONObject result = (JSONObject) response;
                // Default branch: the payload is a notice list fragment, and each notice is built
                // with the bilingual display flag and the student id.
                ItemListFragment fragment = (ItemListFragment) payload;
                try {
                    JSONObject decrypted = fragment.session.decrypt(result);
                    decrypted.toString();
                    String tag = MyApplication.appTag;
                    JSONArray notices = decrypted.getJSONObject("Result").getJSONArray("Notice");
                    notices.length();
                    String custFlagUrl = new UserCustFlagDao(fragment.app).getCustFlagUrl(fragment.studentId, "NoticeBilingualDisplay");
                    ArrayList arrayList = new ArrayList<>();
                    for (int index = 0; index < notices.length(); index++) {
                        JSONObject noticeObject = notices.getJSONObject(index);
                        Notice notice = new Notice(noticeObject, custFlagUrl, fragment.studentId);
                        String noticeTag = MyApplication.appTag;
                        arrayList.add(notice);
                    }
                    // A non-empty list is handed to a kind-5 background task with this handler; an
                    // empty list, like a parse error, only notifies the parent adapter.
                    if (arrayList.size() > 0) {
                        new BackgroundTask(5, this, arrayList).execute(new String[0]);
                    } else {
                        ItemListFragment.notifyParentAdapter(fragment);
                    }
                } catch (JSONException jsonError) {
                    jsonError.printStackTrace();
                    ItemListFragment.notifyParentAdapter(fragment);
                }
                // Runs on every path, including right after the background task is started.
                fragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * A banner failure leaves the header image as it was.
     */
    @Override
    public void onBannerFailed() {
        String tag = MyApplication.appTag;
    }

    /**
     * The response string is used directly as the image URL, loaded through the image loader kept
     * in the fragment's extra slot; the key argument is ignored.
     */
    @Override
    public void onBannerLoaded(String key, String jsonResponse) {
        PushMessageFragment fragment = (PushMessageFragment) payload;
        fragment.headerImage.setImageUrl(jsonResponse, (com.android.volley.toolbox.ImageLoader) fragment.frontColor.extra);
    }

    /**
     * Restores the first saved bus stop from the "MyPrefsFile" preferences and starts an ETA
     * refresh for it.
     */
    @Override
    public void onSelectionConfirmed() {
        ButtonClickListener buttonClickListener = (ButtonClickListener) payload;
        Context context = buttonClickListener.fragment.app;
        String tag = MyApplication.appTag;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefsFile", 0);
        String lastStopEta = sharedPreferences.getString("lastStopEtaOne", "");
        String secondStopEta = sharedPreferences.getString("lastStopEtaOne_2", "");
        String thirdStopEta = sharedPreferences.getString("lastStopEtaOne_3", "");
        String busCompany = sharedPreferences.getString("busCompanyOne", "");
        // An empty or missing company means no stop is saved, so the views stay as they are and
        // only the state below is reset.
        if (busCompany.length() > 0) {
            buttonClickListener.fragment.noServiceOne.setVisibility(View.GONE);
            // Progress indicators replace the three ETA texts and the loading flag is set until
            // refreshEta fills them in.
            buttonClickListener.fragment.etaProgressOne1.setVisibility(View.VISIBLE);
            buttonClickListener.fragment.etaProgressOne2.setVisibility(View.VISIBLE);
            buttonClickListener.fragment.etaProgressOne3.setVisibility(View.VISIBLE);
            buttonClickListener.fragment.etaOneFirst.setVisibility(View.GONE);
            buttonClickListener.fragment.etaOneSecond.setVisibility(View.GONE);
            buttonClickListener.fragment.etaOneThird.setVisibility(View.GONE);
            buttonClickListener.fragment.loadingOne = Boolean.TRUE;
            String busStopName = sharedPreferences.getString("busStopNameOne", "");
            String direction = sharedPreferences.getString("selectDirectionBusOne", "");
            String busRoute = sharedPreferences.getString("busRouteOne", "");
            // A company equal to the lowercase code checked here gets the first label; every other
            // non-empty value gets the second, so a route "1A" shows as that label, a space, then
            // "1A".
            String busCompanyName = busCompany.equals("kmb") ? buttonClickListener.fragment.getContext().getString(R.string.bus_company_kmb) : buttonClickListener.fragment.getContext().getString(R.string.bus_company_ctb);
            String route = busCompanyName + " " + busRoute;
            buttonClickListener.fragment.etaOneFirst.setText(lastStopEta);
            buttonClickListener.fragment.etaOneSecond.setText(secondStopEta);
            buttonClickListener.fragment.etaOneThird.setText(thirdStopEta);
            buttonClickListener.fragment.routeOne.setText(route);
            buttonClickListener.fragment.stopNameOne.setText(busStopName);
            buttonClickListener.fragment.directionOne.setText(direction);
            buttonClickListener.fragment.directionOne.setVisibility(View.VISIBLE);
            buttonClickListener.fragment.refreshEta();
        }
        // The state is reset whether or not a stop was saved.
        buttonClickListener.fragment.state = 0;
    }

    /**
     * Returns true at most once per 24 hours for each key, storing the new timestamp whenever it
     * returns true; synchronized so the read and write form one step for callers sharing this
     * instance. The payload must be the preferences built by the Context constructor.
     */
    public synchronized boolean shouldRecordDaily(long timestamp, String key) {
        if (((SharedPreferences) payload).contains(key)) {
            // 86,400,000 ms is one day: stored 1,000 and a timestamp of 86,401,000 differ by
            // exactly that, so it returns true and stores the new time, while a timestamp of
            // 86,400,999 returns false.
            if (timestamp - ((SharedPreferences) payload).getLong(key, -1L) >= 86400000L) {
                ((SharedPreferences) payload).edit().putLong(key, timestamp).apply();
                return true;
            } else {
                return false;
            }
        } else {
            ((SharedPreferences) payload).edit().putLong(key, timestamp).apply();
            return true;
        }
    }

    /**
     * Builds the payload from a Context: kind 7 gets weekday labels, every other kind gets the
     * heartbeat preferences that shouldRecordDaily reads and writes.
     */
    public TaggedHandler(Context ctx, int kind) {
        this.kind = kind;
        switch (kind) {
            case 7: {
                // Ten slots with Sunday at 1 through Saturday at 7, so a day number from 1 to 7
                // indexes its label directly; slots 0, 8 and 9 stay null.
                String[] labels = new String[10];
                labels[1] = ctx.getResources().getString(R.string.weekday_sun);
                labels[2] = ctx.getResources().getString(R.string.weekday_mon);
                labels[3] = ctx.getResources().getString(R.string.weekday_tue);
                labels[4] = ctx.getResources().getString(R.string.weekday_wed);
                labels[5] = ctx.getResources().getString(R.string.weekday_thu);
                labels[6] = ctx.getResources().getString(R.string.weekday_fri);
                labels[7] = ctx.getResources().getString(R.string.weekday_sat);
                payload = labels;
                return;
            }
            default: {
                this.payload = ctx.getSharedPreferences("FirebaseAppHeartBeat", 0);
                return;
            }
        }
    }
}
