/*
 * Runs one of three background jobs, chosen by mode, that share four loosely typed Object fields
 * whose meaning changes with the mode. Mode 0 syncs the server's ebook list into the local
 * download store. It pairs each book with an .enc file in a directory, removes stored records and
 * files the server no longer lists, and then refreshes a fragment. Mode 1 parses sticker JSON into
 * Attachment objects and a thumbnail map, then builds the sticker pack list and sticker grid. Any
 * other mode copies a picked image to a cache file and starts a 10:13 crop. The caller sets the
 * fields before execute; doInBackground fills some that onPostExecute reads.
 */
package app.ebook;

import android.view.View;
import app.model.Attachment;
import app.model.Attendee;
import app.model.ImageItem;
import app.model.StudentInfo;

import app.ebook2.EbookDownloadStore;

import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageManager;
import app.groupmessage.ImageListAdapter;

import app.adapter.BusListAdapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.yalantis.ucrop.UCrop;

import account.ProfilePictureErrorCallback;

import app.push.util.PushUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EbookAsyncTask extends AsyncTask {
    /**
     * In mode 0 this is the download store, in mode 1 the map from group id to thumbnail path, and
     * otherwise the activity that supplies the cache directory and starts the crop.
     */
    public Object extra;
    /**
     * In mode 0 this is a weak reference to the fragment to refresh, in mode 1 the sticker JSON
     * response, and otherwise the callback whose activity receives the photo path.
     */
    public Object payload;
    /**
     * In mode 0 this is the directory scanned for .enc files, in mode 1 the GroupMessageManager,
     * and otherwise the temp copy of the image, set during the background work.
     */
    public Object primary;
    // 0: sync ebook download records, 1: load stickers, otherwise: prepare a profile picture crop
    public final int mode;
    /**
     * In mode 0 this is the StudentInfo that owns the records, in mode 1 the sticker list filled
     * in the background, and otherwise the UCrop builder.
     */
    public Object secondary;

    /**
     * Sets only the mode; the caller must fill the fields that mode reads before execute, since
     * they are cast and used without null checks.
     */
    public EbookAsyncTask(int i) {
        super();
        this.mode = i;
    }

    // Groups the loaded stickers by group id and shows them in the group message fragment.
    private void onStickersLoaded(Boolean bool) {
        super.onPostExecute(bool);
        GroupMessageManager groupMessageManager = (GroupMessageManager) this.primary;
        if (bool.booleanValue()) {
            LinkedHashMap map = new LinkedHashMap();
            LinkedHashMap linkedHashMap = (LinkedHashMap) this.extra;
            // Group ids are expected to run from 1 to the number of thumbnails.
            int size = linkedHashMap.size() - 1;
            // Walks from the largest id down, so the LinkedHashMap keeps descending order: with
            // three thumbnails it holds 3, 2, 1, and that order drives the sticker pack list.
            while (size >= 0) {
                int i = size + 1;
                map.put(i, (String) linkedHashMap.get(i));
                size--;
            }
            GroupMessageFragment2 groupMessageFragment2 = groupMessageManager.chatroomRecord;
            groupMessageFragment2.getClass();
            Set<Integer> setKeySet = map.keySet();
            ArrayList groupIds = new ArrayList(setKeySet);
            // For each group, collects the attachments whose size field holds that group id (mode
            // 1 stores the group id there) and puts them in the static instances map, replacing
            // any earlier list for that id.
            for (int i = 0; i < groupIds.size(); i++) {
                Integer groupId = (Integer) groupIds.get(i);
                ArrayList stickers = new ArrayList();
                for (int j = 0; j < ((ArrayList) this.secondary).size(); j++) {
                    if (((Attachment) ((ArrayList) this.secondary).get(j)).size == groupId.intValue()) {
                        stickers.add((Attachment) ((ArrayList) this.secondary).get(j));
                    }
                }
                GroupMessageFragment2.instances.put(groupId, stickers);
            }
            // Picks the list keyed by the size of instances; with groups 1 to 3 and nothing else
            // in that map, this is group 3, the first group in the descending order.
            groupMessageFragment2.pendingFiles = (ArrayList) GroupMessageFragment2.instances.get(GroupMessageFragment2.instances.size());
            // The pack selector appears only with two or more groups; a single group shows its
            // stickers directly.
            if (map.size() > 1) {
                groupMessageFragment2.stickerPackList.setVisibility(View.VISIBLE);
                MyApplication myApplication = groupMessageFragment2.app;
                ImageListAdapter imageListAdapter = new ImageListAdapter();
                imageListAdapter.hasChanged = true;
                imageListAdapter.lastUrl = "";
                imageListAdapter.checked = new HashMap();
                imageListAdapter.sections = map;
                imageListAdapter.app = myApplication;
                // selectedId and the checked entry below both use a count of groups, so they mark
                // the same group that was chosen for pendingFiles.
                imageListAdapter.selectedId = map.size();
                groupMessageFragment2.stickerPack = imageListAdapter;
                groupMessageFragment2.stickerPackList.setAdapter(imageListAdapter);
                groupMessageFragment2.getActivity();
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the packs scroll sideways.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(groupMessageFragment2.getActivity(), 0, false);
                groupMessageFragment2.stickerPackList.setLayoutManager(linearLayoutManager);
                groupMessageFragment2.stickerPack.fragment = groupMessageFragment2;
                int size2 = (GroupMessageFragment2.instances.size() + 1) - 1;
                groupMessageFragment2.stickerPack.checked = new HashMap<>();
                groupMessageFragment2.stickerPack.checked.put(size2, Boolean.TRUE);
                groupMessageFragment2.stickerPack.notifyDataSetChanged();
                groupMessageFragment2.updateStickerPreview();
            } else {
                groupMessageFragment2.stickerPackList.setVisibility(View.GONE);
            }
            // Builds the four-column sticker grid only when the chosen group has stickers, with
            // the fragment as the adapter's formatter.
            if (groupMessageFragment2.pendingFiles.size() > 0) {
                Object obj = GridLayoutManager.DEFAULT_SPAN_COUNT;
                groupMessageFragment2.getContext();
                groupMessageFragment2.stickerLayoutManager = new GridLayoutManager(groupMessageFragment2.getContext(), 4);
                ArrayList arrayList3 = groupMessageFragment2.pendingFiles;
                MyApplication myApplication2 = groupMessageFragment2.app;
                BusListAdapter busListAdapter = new BusListAdapter(2);
                busListAdapter.items = arrayList3;
                busListAdapter.context = myApplication2;
                groupMessageFragment2.pageLoader = busListAdapter;
                groupMessageFragment2.stickerList.setLayoutManager(groupMessageFragment2.stickerLayoutManager);
                groupMessageFragment2.pageLoader.formatter = groupMessageFragment2;
                groupMessageFragment2.stickerList.setAdapter(groupMessageFragment2.pageLoader);
                return;
            }
            return;
        }
        // A false result leaves the sticker views as they were.
        groupMessageManager.chatroomRecord.getClass();
    }

    // Finds a file ending in ".enc" in the directory whose name contains the given book id.
    public static File findEncryptedFile(File file, int i) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return null;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return null;
        }
        for (File candidate : listFiles) {
            if (candidate.isFile() && containsId(candidate.getName(), i) && candidate.getName().endsWith(".enc")) {
                return candidate;
            }
        }
        return null;
    }

    // True when the id occurs in the name with no digit directly before or after it.
    private static boolean containsId(String name, int id) {
        String s = String.valueOf(id);
        int from = name.indexOf(s);
        while (from >= 0) {
            int end = from + s.length();
            boolean digitBefore = from > 0 && Character.isDigit(name.charAt(from - 1));
            boolean digitAfter = end < name.length() && Character.isDigit(name.charAt(end));
            if (!digitBefore && !digitAfter) {
                return true;
            }
            from = name.indexOf(s, from + 1);
        }
        return false;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                // Mode 0 expects the server response as the first argument. It always returns
                // null, so the fragment refresh in onPostExecute runs whether or not the sync
                // succeeded.
                JSONObject[] jSONObjectArr = (JSONObject[]) objArr;
                EbookDownloadStore ebookDownloadStore = (EbookDownloadStore) this.extra;
                Object obj = null;
                try {
                    JSONObject jSONObject = jSONObjectArr[0];
                    if (!jSONObject.getBoolean("success")) {
                        jSONObject.toString();
                        String tag = MyApplication.appTag;
                        return null;
                    }
                    JSONArray jSONArray = jSONObject.getJSONArray("books");
                    ArrayList arrayList = new ArrayList();
                    // The store's database is opened only when its flag is false, and it is used
                    // through the loop, the deletes and the index call.
                    if (!ebookDownloadStore.flag) {
                        ebookDownloadStore.openDatabase();
                    }
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject bookObject = jSONArray.getJSONObject(i);
                        int bookId = bookObject.getInt("book_id");
                        String string = bookObject.getString("book_title");
                        long lastOpenTimestamp = bookObject.getLong("last_open_timestamp");
                        // Looks for this book's file in the directory held in primary; null means
                        // there is no downloaded copy.
                        File fileFindEncryptedFile = findEncryptedFile((File) this.primary, bookId);
                        StudentInfo studentInfo = (StudentInfo) this.secondary;
                        // Reuses the stored record for this school, book and user. A missing
                        // record is built with the book id, the user id in grade and the school
                        // code in classCode, the same fields the stale-record delete below uses.
                        Attendee attendeeFindRecord = ebookDownloadStore.findRecord(studentInfo.schoolCode, bookId, studentInfo.userId, true);
                        if (attendeeFindRecord == null) {
                            attendeeFindRecord = new Attendee();
                            attendeeFindRecord.id = bookId;
                            StudentInfo newRecordOwner = (StudentInfo) this.secondary;
                            attendeeFindRecord.grade = newRecordOwner.userId;
                            attendeeFindRecord.classCode = newRecordOwner.schoolCode;
                        }
                        // The record fields hold book data: email the title, birthday the
                        // last-open time (Date reads the value as milliseconds since the epoch),
                        // remark the file path, name the file name and createdAt the file size in
                        // bytes.
                        attendeeFindRecord.email = string;
                        attendeeFindRecord.birthday = new Date(lastOpenTimestamp);
                        // Without a file, the path and name are set to empty and the size to 0, so
                        // a record whose file has vanished no longer points at it.
                        if (fileFindEncryptedFile == null || !fileFindEncryptedFile.exists()) {
                            attendeeFindRecord.remark = "";
                            attendeeFindRecord.name = "";
                            attendeeFindRecord.createdAt = 0L;
                        } else {
                            attendeeFindRecord.remark = fileFindEncryptedFile.getAbsolutePath();
                            attendeeFindRecord.name = fileFindEncryptedFile.getName();
                            attendeeFindRecord.createdAt = fileFindEncryptedFile.length();
                        }
                        // Each record is saved at once and kept in arrayList, the set of synced
                        // books that both cleanups below compare against.
                        ebookDownloadStore.saveRecord(attendeeFindRecord, true);
                        arrayList.add(attendeeFindRecord);
                    }
                    StudentInfo owner = (StudentInfo) this.secondary;
                    // Read after the saves above, for the same user and school.
                    ArrayList recordsByUser = ebookDownloadStore.getRecordsByUser(owner.userId, owner.schoolCode, true);
                    recordsByUser.size();
                    arrayList.size();
                    String tag = MyApplication.appTag;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Attendee attendee = (Attendee) it.next();
                        int syncedId = attendee.id;
                    }
                    tag = MyApplication.appTag;
                    // Remove stored records that the server no longer lists.
                    Iterator it2 = recordsByUser.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Attendee storedRecord = (Attendee) it2.next();
                        boolean found = false;
                        Iterator it3 = arrayList.iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                break;
                            }
                            // A linear search: each stored record is compared by book id against
                            // every synced record.
                            if (storedRecord.id == ((Attendee) it3.next()).id) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            int staleId = storedRecord.id;
                            tag = MyApplication.appTag;
                            try {
                                // The file is removed before the row. A failure in either is
                                // caught per record, so the remaining stale records are still
                                // processed.
                                String safeRemark = storedRecord.getSafeRemark();
                                if (safeRemark != null && !safeRemark.isEmpty()) {
                                    File file = new File(safeRemark);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                int recordBookId = storedRecord.id;
                                int recordUserId = storedRecord.grade;
                                String recordSchoolCode = storedRecord.classCode;
                                // The delete uses the stored record's own book id, user id and
                                // school code, on the database opened above.
                                ((SQLiteDatabase) ebookDownloadStore.holder).delete("ebook_download_record", "BookId = ? AND UserID = ? AND SchoolCode = ?", new String[]{String.valueOf(recordBookId), String.valueOf(recordUserId), recordSchoolCode});
                            } catch (Exception e) {
                                e.getMessage();
                                tag = MyApplication.appTag;
                            }
                        }
                    }
                    // Delete .enc files that belong to none of the synced records.
                    File directory = (File) this.primary;
                    try {
                        if (directory.exists() && directory.isDirectory()) {
                            File[] fileArrListFiles = directory.listFiles();
                            if (fileArrListFiles != null) {
                                for (File encFile : fileArrListFiles) {
                                    // Each .enc file whose absolute path equals no synced record's
                                    // remark is deleted. Because findEncryptedFile keeps one file
                                    // per book, a second .enc file matching the same id is removed
                                    // too; records without a file have an empty remark and keep no
                                    // file.
                                    if (encFile.isFile() && encFile.getName().endsWith(".enc")) {
                                        Iterator it4 = arrayList.iterator();
                                        while (true) {
                                            if (!it4.hasNext()) {
                                                encFile.delete();
                                                encFile.getName();
                                                tag = MyApplication.appTag;
                                                break;
                                            }
                                            Attendee syncedRecord = (Attendee) it4.next();
                                            // A match breaks out and keeps the file; running out
                                            // of records deletes it.
                                            if (syncedRecord.getSafeRemark() != null && syncedRecord.getSafeRemark().equals(encFile.getAbsolutePath())) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        tag = MyApplication.appTag;
                    }
                    // Indexing failures are swallowed here, so they do not reach the outer
                    // handlers.
                    try {
                        StudentInfo indexOwner = (StudentInfo) this.secondary;
                        ebookDownloadStore.indexByBookId(indexOwner.userId, indexOwner.schoolCode);
                    } catch (Exception unused) {
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    String tag = MyApplication.appTag;
                } catch (Exception e) {
                    e.getMessage();
                    String tag = MyApplication.appTag;
                } finally {
                    // Closes the store on every path out of the try, including the early return
                    // for an unsuccessful response and any caught exception.
                    ebookDownloadStore.closeDatabase();
                }
                return obj;
            case 1:
                ArrayList<Attachment> arrayList2 = (ArrayList) this.secondary;
                try {
                    // Mode 1 reads the MethodResult array, taking the ids and paths directly from
                    // each item.
                    JSONArray stickerArray = ((JSONObject) this.payload).getJSONArray("MethodResult");
                    for (int i = 0; i < stickerArray.length(); i++) {
                        JSONObject stickerObject = stickerArray.getJSONObject(i);
                        int stickerId = stickerObject.getInt("StickerID");
                        int groupId = stickerObject.getInt("StickerGroupID");
                        String filePath = stickerObject.getString("FilePath");
                        // Only thumbnail items go into the group map, and a later thumbnail for
                        // the same group overwrites an earlier one; every item, thumbnail or not,
                        // becomes an attachment.
                        if (stickerObject.getInt("IsThumbNail") != 0) {
                            ((LinkedHashMap) this.extra).put(groupId, filePath);
                        }
                        Attachment attachment = new Attachment();
                        // order holds the sticker id and size holds the group id, which
                        // onStickersLoaded groups by; name is the full address and url the raw
                        // path.
                        attachment.order = stickerId;
                        attachment.size = groupId;
                        String tag = MyApplication.appTag;
                        attachment.name = "https://files.example" + filePath;
                        attachment.url = filePath;
                        arrayList2.add(attachment);
                    }
                    arrayList2.toString();
                    String tag = MyApplication.appTag;
                    return Boolean.TRUE;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
            default:
                ImageItem[] imageItems = (ImageItem[]) objArr;
                Context context = (AccountChangeProfilePictureActivity) this.extra;
                ImageItem imageItem = imageItems[0];
                // The copy runs only on Android 10 (API 29) and later. On older versions this
                // branch leaves primary and secondary untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // The temp file, named from the caption with .jpg in the cache directory,
                        // is stored in primary before copying so onPostExecute can pass its path
                        // on.
                        this.primary = File.createTempFile(imageItem.caption, ".jpg", context.getCacheDir());
                        try {
                            // The picked image is read through the content resolver by its URI; if
                            // it cannot be opened, secondary stays unset and onPostExecute starts
                            // no crop.
                            FileInputStream fileInputStream = new FileInputStream(context.getContentResolver().openFileDescriptor(imageItem.uri, "r").getFileDescriptor());
                            FileOutputStream output = new FileOutputStream((File) this.primary);
                            try {
                                PushUtils.copyStream(fileInputStream, output);
                            } finally {
                                // The output stream is closed even when copying fails; an
                                // IOException then skips the crop setup.
                                output.close();
                            }
                            // The crop reads the temp copy and writes to a cache file named by the
                            // caption alone.
                            this.secondary = UCrop.of(Uri.fromFile((File) this.primary), Uri.fromFile(new File(context.getCacheDir(), imageItem.caption)));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object object) {
        switch (this.mode) {
            case 0:
                Void result = (Void) object;
                // The fragment is held weakly; if it has been collected, the refresh is skipped.
                AlbumGridFragment albumGridFragment = (AlbumGridFragment) ((WeakReference) this.payload).get();
                if (albumGridFragment != null) {
                    albumGridFragment.updateViews();
                    return;
                }
                return;
            case 1:
                onStickersLoaded((Boolean) object);
                return;
            default:
                super.onPostExecute((Void) object);
                // Both the temp file and the UCrop builder are required; if either is missing, the
                // task ends without starting a crop.
                if (this.primary == null || this.secondary == null) {
                    return;
                }
                ProfilePictureErrorCallback profilePictureErrorCallback = (ProfilePictureErrorCallback) this.payload;
                UCrop uCrop = (UCrop) this.secondary;
                String absolutePath = ((File) this.primary).getAbsolutePath();
                AccountChangeProfilePictureActivity accountChangeProfilePictureActivity = profilePictureErrorCallback.activity;
                // The temp path is stored on the activity before the crop starts, and the crop is
                // fixed at a 10 to 13 aspect ratio.
                accountChangeProfilePictureActivity.pendingPhotoPath = absolutePath;
                accountChangeProfilePictureActivity.configureCrop(uCrop.withAspectRatio(10.0f, 13.0f));
                ((UCrop) this.secondary).start((AccountChangeProfilePictureActivity) this.extra);
                return;
        }
    }

    /**
     * Mode 1 constructor: the map collects group thumbnails and the list collects stickers, both
     * filled in doInBackground and read in onStickersLoaded.
     */
    public EbookAsyncTask(GroupMessageManager groupMessageManager, JSONObject jSONObject, LinkedHashMap linkedHashMap, ArrayList arrayList) {
        super();
        this.mode = 1;
        this.primary = groupMessageManager;
        this.payload = jSONObject;
        this.extra = linkedHashMap;
        this.secondary = arrayList;
    }
}
