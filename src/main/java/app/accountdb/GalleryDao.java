/*
 * Keeps a student's notices, medical caring records and a photo gallery of albums, categories and
 * photos in an SQLCipher database reached through the shared GenericWorker. Most public methods
 * first call openDatabase, which stores the worker's database in the shared db field, and end with
 * releaseConnection or releaseConnectionSilently; several of them call other methods that do the
 * same, so one call can open and release more than once. Writes come from model objects through
 * ContentValues, a compiled statement or a hand-built multi-row INSERT, and reads walk a Cursor
 * and rebuild the model objects column by column. Dates are stored as "yyyy-MM-dd HH:mm:ss" text,
 * written with Locale.US and parsed back with the same pattern, and an empty EventDate means the
 * photo has no event date.
 */
package app.accountdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;

import app.adapter.ViewInflater;
import app.model.Album;
import app.model.AlbumCategory;
import app.model.LogItem;
import app.model.Notice;
import app.model.PhotoItem;
import app.util.StringUtils;
import app.text.TextBuilder;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Holds no cached rows: each query goes to the database at call time, and the only state is the db
 * handle last fetched from the worker.
 */
public final class GalleryDao {

    /**
     * Reassigned by every openDatabase call and by the medical caring methods, so it holds
     * whichever connection the worker handed out most recently; methods that call other methods of
     * this class rely on the handle they get back being usable after those nested calls release.
     */
    public SQLiteDatabase db;
    /**
     * Selects a branch in the constructor and in openDatabase, but every branch in both places
     * runs the same code, so the value does not change behaviour.
     */
    public final int variant;
    /**
     * Set to the same constant by both constructors and not read by any method here.
     */
    public final String aesKeyName;

    /**
     * Both switch branches set aesKeyName and pass a new AppDatabaseHelper for this context to
     * GenericWorker.initialize, so building a GalleryDao is what prepares the worker that
     * openDatabase and the release methods later use.
     */
    public GalleryDao(Context context, int variant) {
        this.variant = variant;
        switch (variant) {
            case 2: {
                String appTag = MyApplication.appTag;
                aesKeyName = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                return;
            }
            default: {
                String appTag = MyApplication.appTag;
                aesKeyName = "AESKEY";
                GenericWorker.initialize(new AppDatabaseHelper(context));
                return;
            }
        }
    }

    /**
     * Same setup as the other constructor with variant fixed at 0, for callers that hold a
     * ContextWrapper.
     */
    public GalleryDao(ContextWrapper context) {
        this.variant = 0;
        String appTag = MyApplication.appTag;
        aesKeyName = "AESKEY";
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

    /**
     * Hands the connection back to the shared worker; called at the end of each read or write that
     * opened one.
     */
    public static void releaseConnection() {
        GenericWorker.getInstance().release();
    }

    /**
     * Same body as releaseConnection; the notice methods use this one.
     */
    public static void releaseConnectionSilently() {
        GenericWorker.getInstance().release();
    }

    /**
     * Both the default branch and case 0 fetch the database from the worker the same way, so any
     * variant ends up with the worker's current database in db.
     */
    public void openDatabase() {
        switch (this.variant) {
            default:
                this.db = GenericWorker.getInstance().openDatabase();
                return;
            case 0:
                this.db = GenericWorker.getInstance().openDatabase();
                return;
        }
    }

    /**
     * Replaces every stored notice for one student: it deletes that student's rows, then writes
     * the list back with multi-row INSERT statements whose values are spliced into the SQL text
     * rather than bound. The appStudentId argument is used only by the DELETE; the inserted
     * AppStudentID column takes notice.category.
     */
    public void insertNotices(int appStudentId, ArrayList<Notice> notices) {
        openDatabase();
        // Runs before any insert, so with an empty list the student ends up with no notice rows at
        // all.
        db.execSQL("DELETE FROM enotice WHERE AppStudentID = " + appStudentId);
        long size = notices.size();
        // size is a long, so size / 300 is already whole-number division and floor only converts
        // the result; for 650 notices this gives 2 full batches.
        int floor = (int) Math.floor(size / 300);
        // Used only when there are fewer than 300 notices; the batched branch starts each
        // statement from its own copy of this prefix.
        String insertSql = "INSERT INTO enotice (Title, NoticeNumber, AppStudentID, IntranetNoticeID, Module, DateStart, DateEnd, SignURL, IsSigned, AllowLateSigning, TargetType, IsHighlighted, IsExpired, ShowDot) VALUES ";
        int position = 0;
        // At least 300 notices take the batched path; fewer take the single-statement path in the
        // else branch.
        if (floor >= 1) {
            int nextPosition;
            // Rows are inserted in statements of 300 rows each
            for (; position < floor; position = nextPosition) {
                // Batch p covers list indexes 300*p up to 300*(p+1) - 1; for p = 1 that is indexes
                // 300 to 599.
                int start = 300 * position;
                String batchSql = "INSERT INTO enotice (Title, NoticeNumber, AppStudentID, IntranetNoticeID, Module, DateStart, DateEnd, SignURL, IsSigned, AllowLateSigning, TargetType, IsHighlighted, IsExpired, ShowDot) VALUES ";
                int index = start;
                while (true) {
                    nextPosition = position + 1;
                    // nextPosition also drives the outer loop, so the inner loop stops at the end
                    // of this batch and the outer loop moves on to the next one.
                    if (index >= 300 * nextPosition) {
                        break;
                    }
                    Notice notice = notices.get(index);
                    // A comma is put only between row tuples, never before the first tuple of a
                    // statement.
                    if (index != start) {
                        batchSql = StringUtils.concat(batchSql, ", ");
                    }
                    // Values match the column list by position: title, number, category, noticeId,
                    // module, the two dates, signUrl, sortIndex, allowLateSigning, targetType,
                    // starred, expired and actionable fill the fourteen columns in order, so
                    // adding or moving a column means changing the same place in all three
                    // builders. The literal fragments supply the single quotes around text values
                    // and the commas between them.
                    StringBuilder builder = TextBuilder.start(batchSql, "('");
                    ViewInflater.appendPair(builder, notice.title, "', '");
                    ViewInflater.appendPair(builder, notice.noticeNumber, "', ");
                    builder.append(notice.category);
                    builder.append(", ");
                    builder.append(notice.noticeId);
                    builder.append(", '");
                    ViewInflater.appendPair(builder, notice.module, "', '");
                    builder.append(notice.dateStart);
                    builder.append("', '");
                    builder.append(notice.dateEnd);
                    builder.append("', '");
                    ViewInflater.appendPair(builder, notice.signUrl, "', ");
                    builder.append(notice.sortIndex);
                    builder.append(", ");
                    builder.append(notice.allowLateSigning);
                    builder.append(", '");
                    ViewInflater.appendPair(builder, notice.targetType, "', ");
                    // Closes the tuple with ")" and turns the builder back into the statement
                    // string that the next row extends.
                    batchSql = StringUtils.appendAndBuild(builder.append(notice.starred).append(", ").append(notice.expired).append(", "), notice.actionable, ")");
                    index++;
                }
                // One execSQL per full batch, so 650 notices lead to two statements here and one
                // for the remainder.
                db.execSQL(batchSql);
            }
            // Rows left over after the full batches
            if (size > floor * 300) {
                int start = 300 * position;
                String restSql = "INSERT INTO enotice (Title, NoticeNumber, AppStudentID, IntranetNoticeID, Module, DateStart, DateEnd, SignURL, IsSigned, AllowLateSigning, TargetType, IsHighlighted, IsExpired, ShowDot) VALUES ";
                // Builds the tuples the same way as the full batches, in the same column order.
                for (int index = start; index < size; index++) {
                    Notice notice = notices.get(index);
                    if (index != start) {
                        restSql = StringUtils.concat(restSql, ", ");
                    }
                    StringBuilder builder = TextBuilder.start(restSql, "('");
                    ViewInflater.appendPair(builder, notice.title, "', '");
                    ViewInflater.appendPair(builder, notice.noticeNumber, "', ");
                    builder.append(notice.category);
                    builder.append(", ");
                    builder.append(notice.noticeId);
                    builder.append(", '");
                    ViewInflater.appendPair(builder, notice.module, "', '");
                    builder.append(notice.dateStart);
                    builder.append("', '");
                    builder.append(notice.dateEnd);
                    builder.append("', '");
                    ViewInflater.appendPair(builder, notice.signUrl, "', ");
                    builder.append(notice.sortIndex);
                    builder.append(", ");
                    builder.append(notice.allowLateSigning);
                    builder.append(", '");
                    ViewInflater.appendPair(builder, notice.targetType, "', ");
                    restSql = StringUtils.appendAndBuild(builder.append(notice.starred).append(", ").append(notice.expired).append(", "), notice.actionable, ")");
                }
                // Runs once, carrying every row left after the full batches.
                db.execSQL(restSql);
            }
        } else {
            // Under 300 notices, all rows go into insertSql and a single statement.
            for (; position < size; position++) {
                Notice notice = notices.get(position);
                // Index 0 is the first tuple of this statement, so no comma goes in front of it.
                if (position != 0) {
                    insertSql = StringUtils.concat(insertSql, ", ");
                }
                String targetType = notice.targetType;
                String appTag = MyApplication.appTag;
                StringBuilder builder = TextBuilder.start(insertSql, "('");
                ViewInflater.appendPair(builder, notice.title, "', '");
                ViewInflater.appendPair(builder, notice.noticeNumber, "', ");
                builder.append(notice.category);
                builder.append(", ");
                builder.append(notice.noticeId);
                builder.append(", '");
                ViewInflater.appendPair(builder, notice.module, "', '");
                builder.append(notice.dateStart);
                builder.append("', '");
                builder.append(notice.dateEnd);
                builder.append("', '");
                ViewInflater.appendPair(builder, notice.signUrl, "', ");
                builder.append(notice.sortIndex);
                builder.append(", ");
                builder.append(notice.allowLateSigning);
                builder.append(", '");
                ViewInflater.appendPair(builder, notice.targetType, "', ");
                insertSql = StringUtils.appendAndBuild(builder.append(notice.starred).append(", ").append(notice.expired).append(", "), notice.actionable, ")");
            }
            // With no notices the prefix has no VALUES tuples and is not executed; the DELETE
            // above has still run.
            if (size > 0L) {
                db.execSQL(insertSql);
            }
        }
        // Reached only when no statement threw; an exception from execSQL leaves this method
        // before the release.
        releaseConnectionSilently();
    }

    /**
     * Overwrites every stored column except the key of the dc2_photo row whose AppPhotoID matches
     * the item; a missing row is not created.
     */
    public void updatePhoto(PhotoItem photoItem) {
        openDatabase();
        // photoItem.dateInput must not be null: SimpleDateFormat.format throws
        // NullPointerException on a null Date.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String format = simpleDateFormat.format(photoItem.dateInput);
        Date date = photoItem.eventDate;
        // A null event date is stored as an empty string, which the photo readers treat as no
        // event date and turn back into null.
        String format2 = date != null ? simpleDateFormat.format(date) : "";
        ContentValues contentValues = new ContentValues();
        contentValues.put("PhotoID", Integer.valueOf(photoItem.photoId));
        contentValues.put("CanComment", Integer.valueOf(photoItem.canComment ? 1 : 0));
        contentValues.put("CanFavorite", Integer.valueOf(photoItem.canFavorite ? 1 : 0));
        contentValues.put("CommentTotal", Integer.valueOf(photoItem.commentTotal));
        // SQLite matches column names without regard to case, so this key writes the DateInput
        // column the readers fetch.
        contentValues.put("dateInput", format);
        contentValues.put("FavoriteTotal", Integer.valueOf(photoItem.favoriteTotal));
        contentValues.put("FilePath", photoItem.filePath);
        contentValues.put("HideInAlbum", Integer.valueOf(photoItem.hideInAlbum ? 1 : 0));
        contentValues.put("OrderIndex", Integer.valueOf(photoItem.orderIndex));
        contentValues.put("OriginalFilePath", photoItem.originalFilePath);
        contentValues.put("DownloadLink", photoItem.downloadLink);
        contentValues.put("PhotoDescription", photoItem.photoDescription);
        contentValues.put("Title", photoItem.title);
        contentValues.put("Type", photoItem.type);
        contentValues.put("ViewTotal", Integer.valueOf(photoItem.viewTotal));
        contentValues.put("AppAlbumID", Integer.valueOf(photoItem.appAlbumId));
        contentValues.put("AppTeacherID", Integer.valueOf(photoItem.appTeacherId));
        contentValues.put("EventDate", format2);
        contentValues.put("EventTitle", photoItem.eventTitle);
        // The id is joined into the where clause as a number, and the null argument means there
        // are no bound parameters.
        db.update("dc2_photo", contentValues, "AppPhotoID = " + photoItem.appPhotoId, null);
        releaseConnection();
    }

    /**
     * Writes the given records to medical_caring in one transaction with a single compiled
     * statement, reused for every row because each of the thirteen parameters is bound again on
     * each pass.
     */
    public void insertMedicalCaring(ArrayList<LogItem> cards) {

        // Fetches the database directly instead of through openDatabase; both reach the same
        // worker call.
        db = GenericWorker.getInstance().openDatabase();
        db.beginTransaction();

        // INSERT OR REPLACE means that a row which conflicts with an existing key replaces that
        // row instead of failing.
        SQLiteStatement statement = db.compileStatement("INSERT  or replace into medical_caring(AppMedicalCaringID,RecordID,RecordDate,RecordTime,StatusName,             Charactor,Color,BehaviourOne,BehaviourTwo,Duration,url,AppStudentID,MealSection) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");

        for (int i = 0; i < cards.size(); i++) {

            LogItem record = cards.get(i);
            // Null entries are skipped, so the list may hold gaps without stopping the batch.
            if (record != null) {
                int appMedicalCaringId = record.appMedicalCaringId;
                // Only a positive id is stored as given; zero or a negative id is bound as NULL.
                if (appMedicalCaringId > 0) {
                    statement.bindLong(1, appMedicalCaringId);
                } else {
                    statement.bindNull(1);
                }
                statement.bindLong(2, record.recordId);
                statement.bindString(3, record.recordDate);
                statement.bindString(4, record.recordTime);
                // Every text field except the date and time passes through c_2.Y before binding,
                // and its result is what bindString receives.
                statement.bindString(5, c_2.Y(record.statusName));
                statement.bindString(6, c_2.Y(record.charactor));
                statement.bindString(7, c_2.Y(record.color));
                statement.bindString(8, c_2.Y(record.behaviourOne));
                statement.bindString(9, c_2.Y(record.behaviourTwo));
                statement.bindString(10, c_2.Y(record.duration));
                statement.bindString(11, c_2.Y(record.url));
                statement.bindLong(12, record.appStudentId);
                statement.bindString(13, c_2.Y(record.mealSection));
                // Runs the insert for this row; the statement keeps its bindings until the next
                // pass overwrites them.
                statement.execute();
            }

        }
        // The statement is closed only after the loop, once all rows have been written.
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        releaseConnection();
    }

    /**
     * Creates the teacher's favorite album row if none exists yet, so later calls that look up the
     * favorite album find one.
     */
    public void ensureFavoriteAlbum(int i) {

        openDatabase();

        // getFavoriteAlbum opens and releases a connection itself before this method goes on with
        // db.
        Album favoriteAlbum = getFavoriteAlbum(i);

        if (favoriteAlbum == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            ContentValues contentValues = new ContentValues();
            contentValues.put("AppTeacherID", Integer.valueOf(i));
            contentValues.put("IsFavoriteAlbum", Integer.valueOf(1));
            contentValues.put("DateInput", simpleDateFormat.format(new Date()));

            // The new row carries only the teacher id, the flag and the creation time, so its
            // other album columns are left to the table, and AlbumID does not come from any model
            // object.
            db.insertOrThrow("dc2_album", null, contentValues);
        }
        releaseConnection();
    }

    /**
     * Same steps as ensureFavoriteAlbum, but for the row flagged IsRecommendedAlbum.
     */
    public void ensureRecommendedAlbum(int i) {
        openDatabase();

        Album recommendedAlbum = getRecommendedAlbum(i);

        // Only inserts when getRecommendedAlbum found no row, so calling this again does not add a
        // second recommended album.
        if (recommendedAlbum == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            ContentValues contentValues = new ContentValues();
            contentValues.put("AppTeacherID", Integer.valueOf(i));
            contentValues.put("IsRecommendedAlbum", Integer.valueOf(1));
            contentValues.put("DateInput", simpleDateFormat.format(new Date()));

            db.insertOrThrow("dc2_album", null, contentValues);
        }
        releaseConnection();
    }

    /**
     * Finds the album by teacher id (first argument) and album id (second argument). If several
     * rows match, each one is built in turn and the last row the cursor returns is kept; with
     * none, null is returned.
     */
    public Album getAlbum(int i, int i2) {
        openDatabase();

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Both ids are written straight into the selection text, so no selectionArgs are passed.
        Cursor query = this.db.query("dc2_album", null, StringUtils.formatPair(i, i2, "AppTeacherID = ", " AND AlbumID = "), null, null, null, null);

        Album album = null;
        // moveToFirst is false on an empty result, which skips the loop and leaves album null.
        if (query.moveToFirst()) {
            do {
                int appAlbumId = query.getInt(query.getColumnIndex("AppAlbumID"));
                int albumId = query.getInt(query.getColumnIndex("AlbumID"));
                String coverPhotoPath = query.getString(query.getColumnIndex("CoverPhotoPath"));
                String dateInput = query.getString(query.getColumnIndex("DateInput"));
                Date date;
                try {
                    // An unparsable DateInput is printed and gives a null date instead of aborting
                    // the read.
                    date = simpleDateFormat.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                // A flag counts as true only when it holds exactly 1; 0 and any other number read
                // as false.
                boolean isFavorite = query.getInt(query.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommended = query.getInt(query.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = query.getInt(query.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = query.getInt(query.getColumnIndex("OrderIndex"));
                String title = query.getString(query.getColumnIndex("Title"));
                int appCategoryId = query.getInt(query.getColumnIndex("AppCategoryID"));
                int appTeacherId = query.getInt(query.getColumnIndex("AppTeacherID"));

                album = new Album(appAlbumId, albumId, coverPhotoPath, date, isFavorite, isRecommended, isUserReadable,
                        orderIndex, title, appCategoryId, appTeacherId);
            } while (query.moveToNext());
        }
        query.close();
        releaseConnection();
        return album;
    }

    /** The album row with this local id (AppAlbumID), or null. */
    public Album getDC2Album(int appAlbumId) {
        openDatabase();
        // Reads only the two columns getAlbum needs to find the same album again.
        Cursor query = this.db.query("dc2_album", new String[]{"AppTeacherID", "AlbumID"}, "AppAlbumID = ?", new String[]{String.valueOf(appAlbumId)}, null, null, null);
        boolean found = query.moveToFirst();
        // Column indexes 0 and 1 follow the order of the projection array.
        int appTeacherId = found ? query.getInt(0) : 0;
        int albumId = found ? query.getInt(1) : 0;
        query.close();
        releaseConnection();
        // The cursor is closed and the connection released before getAlbum opens its own. If
        // several rows share this teacher and album id pair, the result is whichever one getAlbum
        // keeps, which can be a different row from the one with this AppAlbumID.
        return found ? getAlbum(appTeacherId, albumId) : null;
    }

    /**
     * Returns the ordinary albums of one category, leaving out the favorite and recommended ones
     * and sorting by OrderIndex ascending, with an optional title filter. str must not be null,
     * since equals is called on it.
     */
    public ArrayList<Album> searchAlbumsByCategory(int i, String str) {
        openDatabase();
        ArrayList<Album> arrayList = new ArrayList<>();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty search string drops the title condition; otherwise the text is bound as a LIKE
        // argument wrapped in %, so "trip" matches any title containing trip.
        Cursor query = !str.equals("")
                ? this.db.query("dc2_album", null,
                "AppCategoryID = " + i + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0 AND TITLE like ?",
                new String[]{"%" + str + "%"}, null, null, "OrderIndex ASC")
                : this.db.query("dc2_album", null,
                StringUtils.wrap(i, "AppCategoryID = ", " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0"),
                null, null, null, "OrderIndex ASC");

        if (query.moveToFirst()) {
            do {
                int appAlbumId = query.getInt(query.getColumnIndex("AppAlbumID"));
                int albumId = query.getInt(query.getColumnIndex("AlbumID"));
                String coverPhotoPath = query.getString(query.getColumnIndex("CoverPhotoPath"));
                String dateInput = query.getString(query.getColumnIndex("DateInput"));
                Date date;
                try {
                    date = simpleDateFormat.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                boolean isFavorite = query.getInt(query.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommended = query.getInt(query.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = query.getInt(query.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = query.getInt(query.getColumnIndex("OrderIndex"));
                String title = query.getString(query.getColumnIndex("Title"));
                int appCategoryId = query.getInt(query.getColumnIndex("AppCategoryID"));
                int appTeacherId = query.getInt(query.getColumnIndex("AppTeacherID"));

                Album album = new Album(appAlbumId, albumId, coverPhotoPath, date, isFavorite, isRecommended,
                        isUserReadable, orderIndex, title, appCategoryId, appTeacherId);

                arrayList.add(album);
            } while (query.moveToNext());
        }
        query.close();
        releaseConnection();
        return arrayList;
    }

    /**
     * Same query as searchAlbumsByCategory but keyed on the teacher id instead of the category id.
     */
    public ArrayList<Album> searchAlbumsByTeacher(int i, String str) {
        openDatabase();
        ArrayList<Album> arrayList = new ArrayList<>();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the title pattern is bound; the teacher id is written into the selection text.
        Cursor query = !str.equals("")
                ? this.db.query("dc2_album", null,
                "AppTeacherID = " + i + " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0 AND TITLE like ?",
                new String[]{"%" + str + "%"}, null, null, "OrderIndex ASC")
                : this.db.query("dc2_album", null,
                StringUtils.wrap(i, "AppTeacherID = ", " AND IsFavoriteAlbum = 0 AND IsRecommendedAlbum = 0"),
                null, null, null, "OrderIndex ASC");

        if (query.moveToFirst()) {
            do {
                int appAlbumId = query.getInt(query.getColumnIndex("AppAlbumID"));
                int albumId = query.getInt(query.getColumnIndex("AlbumID"));
                String coverPhotoPath = query.getString(query.getColumnIndex("CoverPhotoPath"));
                String dateInput = query.getString(query.getColumnIndex("DateInput"));
                Date date;
                try {
                    date = simpleDateFormat.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                boolean isFavorite = query.getInt(query.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommended = query.getInt(query.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = query.getInt(query.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = query.getInt(query.getColumnIndex("OrderIndex"));
                String title = query.getString(query.getColumnIndex("Title"));
                int appCategoryId = query.getInt(query.getColumnIndex("AppCategoryID"));
                int appTeacherId = query.getInt(query.getColumnIndex("AppTeacherID"));

                Album album = new Album(appAlbumId, albumId, coverPhotoPath, date, isFavorite, isRecommended,
                        isUserReadable, orderIndex, title, appCategoryId, appTeacherId);

                arrayList.add(album);
            } while (query.moveToNext());
        }
        query.close();
        releaseConnection();

        return arrayList;
    }

    /**
     * Lists one teacher's categories that are not general ones, in OrderIndex order.
     */
    public ArrayList<AlbumCategory> listCategories(int i) {

        openDatabase();

        ArrayList<AlbumCategory> categories = new ArrayList<>();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // IsGeneralCategory = 0 leaves out general categories, so a category stored with the flag
        // set never appears in this list.
        Cursor query = this.db.query("dc2_category", null,
                StringUtils.wrap(i, "AppTeacherID = ", " AND IsGeneralCategory = 0"),
                null, null, null, "OrderIndex ASC");

        if (query.moveToFirst()) {
            do {

                // Columns are read by name, so their position in the table does not matter;
                // CategoryID is read as text.
                AlbumCategory category = new AlbumCategory(query.getInt(query.getColumnIndex("AppCategoryID")),
                        query.getString(query.getColumnIndex("CategoryID")),
                        query.getString(query.getColumnIndex("DescriptionCh")),
                        query.getString(query.getColumnIndex("DescriptionEn")),
                        query.getInt(query.getColumnIndex("IsGeneralCategory")) == 1,
                        query.getInt(query.getColumnIndex("OrderIndex")),
                        query.getInt(query.getColumnIndex("AppTeacherID")));

                categories.add(category);

            }
            while (query.moveToNext());
        }
        query.close();
        releaseConnection();

        return categories;
    }

    /**
     * Returns the teacher's visible photos that belong to neither the favorite nor the recommended
     * album, in OrderIndex order.
     */
    public ArrayList<PhotoItem> getPhotosOutsideSpecialAlbums(int i) {

        openDatabase();

        String[] selectionArgs = new String[3];

        // Both special albums must already exist, for example through ensureFavoriteAlbum and
        // ensureRecommendedAlbum; a null result here makes reading appAlbumId below throw
        // NullPointerException.
        Album favoriteAlbum = getFavoriteAlbum(i);

        Album recommendedAlbum = getRecommendedAlbum(i);

        ArrayList<PhotoItem> arrayList = new ArrayList<>();

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // All three values are bound in the order of the ? marks: teacher id, favorite album id,
        // recommended album id.
        selectionArgs[0] = String.valueOf(i);
        selectionArgs[1] = String.valueOf(favoriteAlbum.appAlbumId);
        selectionArgs[2] = String.valueOf(recommendedAlbum.appAlbumId);

        // HideInAlbum = 0 leaves hidden photos out as well as those in the two special albums.
        Cursor cursor = db.query("dc2_photo",
                null,
                "AppTeacherID = ? AND AppAlbumID NOT IN (?, ?) AND HideInAlbum = 0",
                selectionArgs,
                null, null,
                "OrderIndex ASC");

        if (cursor.moveToFirst()) {
            do {
                int appPhotoId = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));
                int photoId = cursor.getInt(cursor.getColumnIndex("PhotoID"));
                boolean canComment = cursor.getInt(cursor.getColumnIndex("CanComment")) == 1;
                boolean canFavorite = cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1;
                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));
                String dateInput = cursor.getString(cursor.getColumnIndex("DateInput"));
                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));
                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                boolean hideInAlbum = cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                String downloadLink = cursor.getString(cursor.getColumnIndex("DownloadLink"));
                String photoDescription = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));
                int appAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int appTeacherId = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                String eventDate = cursor.getString(cursor.getColumnIndex("EventDate"));
                String eventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));

                Date date2 = null;
                Date date = null;
                // If DateInput fails to parse, the exception skips the EventDate parse as well, so
                // both dates stay null for that row.
                try {
                    date = simpleDateFormat.parse(dateInput);
                    if (!eventDate.equals("")) {
                        date2 = simpleDateFormat.parse(eventDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                PhotoItem photoItem = new PhotoItem(appPhotoId, photoId, canComment, canFavorite, commentTotal, date,
                        favoriteTotal, filePath, hideInAlbum, orderIndex, originalFilePath, downloadLink,
                        photoDescription, title, type, viewTotal, appAlbumId, appTeacherId, date2, eventTitle);

                arrayList.add(photoItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseConnection();

        return arrayList;
    }

    /**
     * Returns the category with this AppCategoryID, or null when there is none; if several rows
     * matched, the last one read would be kept.
     */
    public AlbumCategory getCategory(int i) {

        openDatabase();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Cursor query =
                db.query("dc2_category", null, StringUtils.prefixed(i, "AppCategoryID = "), null, null, null, null);
        AlbumCategory albumCategory = null;
        if (query.moveToFirst()) {
            do {
                albumCategory = new AlbumCategory(
                        query.getInt(query.getColumnIndex("AppCategoryID")),
                        query.getString(query.getColumnIndex("CategoryID")),
                        query.getString(query.getColumnIndex("DescriptionCh")),
                        query.getString(query.getColumnIndex("DescriptionEn")),
                        query.getInt(query.getColumnIndex("IsGeneralCategory")) == 1,
                        query.getInt(query.getColumnIndex("OrderIndex")),
                        query.getInt(query.getColumnIndex("AppTeacherID")));
            } while (query.moveToNext());
        }
        query.close();
        releaseConnection();

        return albumCategory;
    }

    /**
     * Returns the teacher's album flagged IsFavoriteAlbum = 1, or null. ensureFavoriteAlbum,
     * getPhotosOutsideSpecialAlbums and getPhotoInAlbum all call it, and it opens and releases a
     * connection of its own each time.
     */
    public Album getFavoriteAlbum(int i) {

        openDatabase();

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only the teacher id and the flag filter rows; when more than one favorite row exists,
        // the last one the cursor returns wins.
        Cursor query = db.query("dc2_album", null,
                StringUtils.wrap(i, "AppTeacherID = ", " AND IsFavoriteAlbum = 1"),
                null,
                null,
                null,
                null);

        Album album = null;

        // An empty cursor skips the loop, which is how callers learn that no favorite album exists
        // yet.
        if (query.moveToFirst()) {
            do {
                int appAlbumId = query.getInt(query.getColumnIndex("AppAlbumID"));
                int albumId = query.getInt(query.getColumnIndex("AlbumID"));
                String coverPhotoPath = query.getString(query.getColumnIndex("CoverPhotoPath"));
                String dateInput = query.getString(query.getColumnIndex("DateInput"));

                Date date;
                try {
                    date = simpleDateFormat.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }

                boolean isFavorite = query.getInt(query.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommended = query.getInt(query.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = query.getInt(query.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = query.getInt(query.getColumnIndex("OrderIndex"));
                String title = query.getString(query.getColumnIndex("Title"));
                int appCategoryId = query.getInt(query.getColumnIndex("AppCategoryID"));
                int appTeacherId = query.getInt(query.getColumnIndex("AppTeacherID"));

                album = new Album(appAlbumId, albumId, coverPhotoPath, date, isFavorite, isRecommended, isUserReadable,
                        orderIndex, title, appCategoryId, appTeacherId);

            }
            while (query.moveToNext());
        }
        query.close();
        releaseConnection();

        return album;
    }

    /**
     * Returns the student's medical caring records whose RecordDate equals today's date on the
     * device.
     */
    public ArrayList<LogItem> getTodayMedicalCaring(int appStudentID) {
        db = GenericWorker.getInstance().openDatabase();
        ArrayList<LogItem> mList = new ArrayList<>();

        Date date = new Date();
        // Today is written as yyyy-MM-dd in the default locale and compared to RecordDate as text,
        // so it only matches records stored in that exact form. The student id is joined into the
        // SQL as a number.
        String sql = "Select * from medical_caring WHERE AppStudentID=" + appStudentID + " AND RecordDate='"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date) + "' ORDER BY RecordDate DESC";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {

            do {

                // AppMedicalCaringID comes back as stored; a row inserted with a NULL id reads as
                // whatever the table holds in that column.
                int AppMedicalCaringID = c.getInt(c.getColumnIndex("AppMedicalCaringID"));
                int RecordID = c.getInt(c.getColumnIndex("RecordID"));
                String RecordDate = c.getString(c.getColumnIndex("RecordDate"));
                String RecordTime = c.getString(c.getColumnIndex("RecordTime"));
                String StatusName = c.getString(c.getColumnIndex("StatusName"));
                String Charactor = c.getString(c.getColumnIndex("Charactor"));
                String Color = c.getString(c.getColumnIndex("Color"));
                String BehaviourOne = c.getString(c.getColumnIndex("BehaviourOne"));
                String BehaviourTwo = c.getString(c.getColumnIndex("BehaviourTwo"));
                String MealSection = c.getString(c.getColumnIndex("MealSection"));
                String Duration = c.getString(c.getColumnIndex("Duration"));
                String url = c.getString(c.getColumnIndex("url"));

                // The student id is taken from the argument rather than the row, which is the same
                // value because of the WHERE clause.
                LogItem mLogItem = new LogItem(AppMedicalCaringID, RecordID, RecordDate, RecordTime, StatusName, Charactor,
                        Color, BehaviourOne, BehaviourTwo, MealSection, Duration, url, appStudentID);

                mList.add(mLogItem);

            } while (c.moveToNext());

        }

        c.close();
        releaseConnection();

        mList.size();
        String appTag = MyApplication.appTag;

        return mList;
    }

    /**
     * Reads a student's notices with a given IsSigned value, excluding TargetType 'P', newest
     * DateStart first and then by Title. limit of -1 means no LIMIT, and isLateSigning of 1 keeps
     * only notices that allow late signing or whose DateEnd is still ahead.
     */
    public ArrayList<Notice> getNotices(int appStudentID, int isSigned, int limit, int isLateSigning) {
        openDatabase();
        ArrayList<Notice> mData = new ArrayList<>();
        String limitClause;
        // -1 is the only value that removes the limit; any other number, including 0, becomes a
        // LIMIT clause such as " LIMIT 20 " for 20.
        if (limit == -1) {
            limitClause = "";
        } else {
            limitClause = StringUtils.wrap(limit, " LIMIT ", " ");
        }

        String defaultQuery = StringUtils.buildPair(appStudentID, isSigned, "SELECT * FROM enotice WHERE AppStudentID = ", " AND IsSigned = ",
                " AND (TargetType != 'P') ORDER BY DateStart DESC, Title ASC").append(limitClause).toString();
        // datetime('now', 'localtime') is compared to DateEnd as text, so DateEnd must be stored
        // in SQLite's "YYYY-MM-DD HH:MM:SS" form for the comparison to follow time order.
        String query = isLateSigning == 1
                ? StringUtils.buildPair(appStudentID, isSigned, "SELECT * FROM enotice WHERE AppStudentID = ", " AND IsSigned = ",
                " AND (TargetType != 'P') AND (AllowLateSigning = 1 OR DateEnd >= datetime('now', 'localtime')) ORDER BY DateStart DESC, Title ASC")
                .append(limitClause).toString() : defaultQuery;

        // Both ids and the limit are already part of the SQL text, so no arguments are bound.
        Cursor cursor = this.db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appNoticeID = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                int intranetNoticeID = cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                int appStudentID2 = cursor.getInt(cursor.getColumnIndex("AppStudentID"));

                String title = StringUtils.getCursorString(cursor, "Title");
                String noticeNumber = StringUtils.getCursorString(cursor, "NoticeNumber");
                String signUrl = StringUtils.getCursorString(cursor, "SignURL");
                // The stored date text passes through c_2.M first; Timestamp.valueOf accepts only
                // the JDBC "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form and throws
                // IllegalArgumentException on anything else, which would end the read.
                Timestamp dateStart = Timestamp.valueOf(c_2.M(cursor.getString(cursor.getColumnIndex("DateStart"))));
                Timestamp dateEnd = Timestamp.valueOf(c_2.M(cursor.getString(cursor.getColumnIndex("DateEnd"))));
                int isSigned2 = cursor.getInt(cursor.getColumnIndex("IsSigned"));
                int allowLateSigning = cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));

                String targetType = StringUtils.getCursorString(cursor, "TargetType");
                int isHighlighted = cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                int showDot = cursor.getInt(cursor.getColumnIndex("ShowDot"));
                String module = StringUtils.getCursorString(cursor, "Module");

                Notice notice = new Notice(appNoticeID, title, noticeNumber,
                        appStudentID2, intranetNoticeID, module, dateStart, dateEnd,
                        signUrl, isSigned2, allowLateSigning, targetType, isHighlighted, isExpired, showDot);
                mData.add(notice);
            } while (cursor.moveToNext());
        }
        cursor.close();

        releaseConnectionSilently();

        return mData;

    }

    /**
     * Returns the photo with this AppPhotoID, or null when no row matches.
     */
    public PhotoItem getPhotoByAppId(int appPhotoId) {
        openDatabase();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The id is joined into the selection text as a number.
        Cursor cursor = db.query("dc2_photo",
                null,
                StringUtils.prefixed(appPhotoId, "AppPhotoID = "),
                null, null, null, null);
        PhotoItem photoItem = null;
        if (cursor.moveToFirst()) {
            do {
                int appPhotoId2 = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));
                int photoId = cursor.getInt(cursor.getColumnIndex("PhotoID"));
                boolean canComment = cursor.getInt(cursor.getColumnIndex("CanComment")) == 1;
                boolean canFavorite = cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1;
                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));
                String dateInput = cursor.getString(cursor.getColumnIndex("DateInput"));
                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));
                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                boolean hideInAlbum = cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                String downloadLink = cursor.getString(cursor.getColumnIndex("DownloadLink"));
                String photoDesc = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));
                int appAlbumID2 = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int appTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                String eventDate = cursor.getString(cursor.getColumnIndex("EventDate"));
                String eventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));

                Date date = null;
                Date date2;
                // A DateInput that fails to parse also leaves the event date null, because the
                // exception comes before that step; an empty EventDate gives a null event date
                // without any parse.
                try {
                    date = simpleDateFormat.parse(dateInput);
                    date2 = !eventDate.equals("") ? simpleDateFormat.parse(eventDate) : null;
                } catch (ParseException e) {
                    e.printStackTrace();
                    date2 = null;
                }

                photoItem = new PhotoItem(appPhotoId2, photoId, canComment, canFavorite, commentTotal,
                        date, favoriteTotal, filePath, hideInAlbum, orderIndex, originalFilePath,
                        downloadLink, photoDesc, title, type, viewTotal, appAlbumID2, appTeacherID, date2,
                        eventTitle);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseConnection();

        return photoItem;
    }

    /**
     * Returns a photo row with this PhotoID from any teacher or album; if several rows share the
     * id, the last one read is returned.
     */
    public PhotoItem getPhotoByPhotoId(int photoID) {
        openDatabase();

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Unlike findPhotosByPhotoId there is no teacher filter, so the match can come from any
        // teacher's rows.
        Cursor cursor = db.query("dc2_photo", null, StringUtils.prefixed(photoID, "PhotoID = "), null, null, null, null);
        PhotoItem photoItem = null;
        if (cursor.moveToFirst()) {
            do {
                boolean canComment = cursor.getInt(cursor.getColumnIndex("CanComment")) == 1;
                boolean canFavorite = cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1;
                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));
                String dateInp = cursor.getString(cursor.getColumnIndex("DateInput"));
                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));
                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                boolean hidden = cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String originalFP = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                String downloadLink = cursor.getString(cursor.getColumnIndex("DownloadLink"));
                String photoDesc = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));
                int aAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int appTid = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                String eventDate = cursor.getString(cursor.getColumnIndex("EventDate"));
                String eventTitle = cursor.getString(cursor.getColumnIndex("EventTitle"));

                Date photoDate = null;
                Date eventDate2;
                try {
                    photoDate = simpleDateFormat.parse(dateInp);
                    eventDate2 = !eventDate.equals("") ? simpleDateFormat.parse(eventDate) : null;
                } catch (ParseException e) {
                    e.printStackTrace();
                    eventDate2 = null;
                }

                // PhotoID is filled from the argument, which equals the column because of the
                // WHERE clause.
                photoItem = new PhotoItem(cursor.getInt(cursor.getColumnIndex("AppPhotoID")), photoID, canComment, canFavorite, commentTotal,
                        photoDate, favoriteTotal, filePath, hidden, orderIndex, originalFP,
                        downloadLink, photoDesc, title, type, viewTotal, aAlbumId, appTid, eventDate2, eventTitle);

            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseConnection();

        return photoItem;
    }

    /**
     * Returns the visible copy of a photo in the teacher's favorite album, or null; a non-null
     * result means that row exists.
     */
    public PhotoItem getPhotoInAlbum(int photoID, int appTeacherID) {

        openDatabase();
        // The favorite album must exist, since its appAlbumId is read below and a null album makes
        // that throw NullPointerException.
        Album favoriteA = getFavoriteAlbum(appTeacherID);

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The selection joins photo id, teacher id and the favorite album's AppAlbumID as numbers
        // and adds HideInAlbum = 0.
        Cursor pj = this.db.query("dc2_photo", null,
                StringUtils.appendAndBuild(StringUtils.buildPair(photoID, appTeacherID, "PhotoID = ", " AND AppTeacherID = ", " AND AppAlbumID = "), favoriteA.appAlbumId,
                        " AND HideInAlbum = 0"), null, null, null, null);

        PhotoItem photoI = null;
        if (pj.moveToFirst()) {
            do {

                int appPhotoId = pj.getInt(pj.getColumnIndex("AppPhotoID"));
                int photoId = pj.getInt(pj.getColumnIndex("PhotoID"));
                boolean canComm = pj.getInt(pj.getColumnIndex("CanComment")) == 1;
                boolean canFav = pj.getInt(pj.getColumnIndex("CanFavorite")) == 1;
                int commTot = pj.getInt(pj.getColumnIndex("CommentTotal"));
                String dateInp2 = pj.getString(pj.getColumnIndex("DateInput"));
                int favTot = pj.getInt(pj.getColumnIndex("FavoriteTotal"));
                String filePath = pj.getString(pj.getColumnIndex("FilePath"));
                boolean hideIna = pj.getInt(pj.getColumnIndex("HideInAlbum")) == 1;
                int orderInd = pj.getInt(pj.getColumnIndex("OrderIndex"));
                String originalFilePath = pj.getString(pj.getColumnIndex("OriginalFilePath"));
                String downloadLink = pj.getString(pj.getColumnIndex("DownloadLink"));
                String photoDesc = pj.getString(pj.getColumnIndex("PhotoDescription"));
                String title = pj.getString(pj.getColumnIndex("Title"));
                String type = pj.getString(pj.getColumnIndex("Type"));
                int viewTot = pj.getInt(pj.getColumnIndex("ViewTotal"));
                int appAlbumId = pj.getInt(pj.getColumnIndex("AppAlbumID"));
                int appTeacherID2 = pj.getInt(pj.getColumnIndex("AppTeacherID"));
                String eventDate = pj.getString(pj.getColumnIndex("EventDate"));
                String eventTitle = pj.getString(pj.getColumnIndex("EventTitle"));

                Date date = null;
                Date date2;
                try {
                    date = simpleDateFormat.parse(dateInp2);
                    date2 = !eventDate.equals("") ? simpleDateFormat.parse(eventDate) : null;
                } catch (ParseException e) {
                    e.printStackTrace();
                    date2 = null;
                }

                photoI = new PhotoItem(appPhotoId,
                        photoId, canComm,
                        canFav, commTot, date,
                        favTot, filePath,
                        hideIna, orderInd,
                        originalFilePath,
                        downloadLink,
                        photoDesc, title,
                        type, viewTot, appAlbumId, appTeacherID2,
                        date2, eventTitle);
            } while (pj.moveToNext());
        }
        pj.close();
        releaseConnection();

        return photoI;
    }

    /**
     * Lists the visible photos of one album, in OrderIndex order, with an optional event date
     * range and an optional event title filter. Note the argument order: from-date, album id,
     * to-date, title.
     */
    public ArrayList<PhotoItem> searchAlbumPhotos(String eventDateFrom, int i, String eventDateTo, String eventTitle) {

        openDatabase();
        ArrayList<PhotoItem> arrayList = new ArrayList<>();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ArrayList<String> selectionArgs = new ArrayList<>();
        String datePrep = "";
        // The range is applied only when the from-date is non-empty, and then both bounds go in;
        // the dates are compared as text, which follows time order because the stored form runs
        // from year down to second.
        if (!eventDateFrom.equals("")) {
            datePrep = " AND EventDate >= ? AND EventDate <= ?";
            selectionArgs.add(eventDateFrom);
            selectionArgs.add(String.valueOf(eventDateTo));
        }
        String titlePrep = "";
        // Title filter arguments are added after the date pair, matching the order of the ? marks;
        // with both filters there are three arguments.
        if (!eventTitle.equals("")) {
            titlePrep = " AND EventTitle like ?";
            selectionArgs.add("%" + eventTitle + "%");
        }

        // The album id is written into the SQL text, while the optional filters use bound
        // arguments.
        Cursor cursor = db.query("dc2_photo", null, "AppAlbumID = " + i + " AND HideInAlbum = 0" + datePrep + titlePrep,
                selectionArgs.toArray(new String[0]), null, null, "OrderIndex ASC");

        if (cursor.moveToFirst()) {
            do {
                int appPhotoId = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));
                int photoId = cursor.getInt(cursor.getColumnIndex("PhotoID"));
                boolean canComment = cursor.getInt(cursor.getColumnIndex("CanComment")) == 1;
                boolean canFavorite = cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1;
                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));
                String dateInput = cursor.getString(cursor.getColumnIndex("DateInput"));
                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));
                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                boolean hideInAlbum = cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                String downloadLink = cursor.getString(cursor.getColumnIndex("DownloadLink"));
                String photoDescription = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int viewTotal = cursor.getInt(cursor.getColumnIndex("ViewTotal"));
                int appAlbumId = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int appTeacherID = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                String eventDate = cursor.getString(cursor.getColumnIndex("EventDate"));
                String eventTitle2 = cursor.getString(cursor.getColumnIndex("EventTitle"));

                Date date2 = null;
                Date date = null;
                try {
                    date = simpleDateFormat.parse(dateInput);
                    if (!eventDate.equals("")) {
                        date2 = simpleDateFormat.parse(eventDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                arrayList.add(new PhotoItem(appPhotoId, photoId, canComment, canFavorite, commentTotal, date,
                        favoriteTotal, filePath, hideInAlbum, orderIndex, originalFilePath, downloadLink,
                        photoDescription, title, type, viewTotal, appAlbumId, appTeacherID, date2, eventTitle2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseConnection();
        return arrayList;
    }

    /**
     * Returns every row for this photo id and teacher, hidden ones included, in whatever order the
     * query gives; a list is returned because the same photo can appear in more than one album.
     */
    public ArrayList<PhotoItem> findPhotosByPhotoId(int photoId, int appTeacherId) {
        openDatabase();
        ArrayList<PhotoItem> rawF = new ArrayList<>();

        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Both ids are joined into the selection text, and no ordering is requested.
        Cursor cursor = this.db.query("dc2_photo",
                null,
                StringUtils.formatPair(photoId, appTeacherId, "PhotoID = ", " AND AppTeacherID = "), null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                int appPhotoID = cursor.getInt(cursor.getColumnIndex("AppPhotoID"));
                int photoID = cursor.getInt(cursor.getColumnIndex("PhotoID"));
                boolean canComment = cursor.getInt(cursor.getColumnIndex("CanComment")) == 1;
                boolean canFavorite = cursor.getInt(cursor.getColumnIndex("CanFavorite")) == 1;
                int commentTotal = cursor.getInt(cursor.getColumnIndex("CommentTotal"));
                String dateInputS = cursor.getString(cursor.getColumnIndex("DateInput"));
                int favoriteTotal = cursor.getInt(cursor.getColumnIndex("FavoriteTotal"));
                String filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                boolean hideInAlbum = cursor.getInt(cursor.getColumnIndex("HideInAlbum")) == 1;
                int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                String orig = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                String downloadLink = cursor.getString(cursor.getColumnIndex("DownloadLink"));
                String photoDescription = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
                String title = cursor.getString(cursor.getColumnIndex("Title"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                int vTot = cursor.getInt(cursor.getColumnIndex("ViewTotal"));
                int appAlbumID = cursor.getInt(cursor.getColumnIndex("AppAlbumID"));
                int teacher = cursor.getInt(cursor.getColumnIndex("AppTeacherID"));
                String event = cursor.getString(cursor.getColumnIndex("EventDate"));
                String eventTitle2 = cursor.getString(cursor.getColumnIndex("EventTitle"));

                Date eventDate = null;
                Date dateInput = null;
                try {
                    dateInput = simpleDateFormat.parse(dateInputS);
                    if (!event.equals("")) {
                        eventDate = simpleDateFormat.parse(event);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                PhotoItem photoItem = new PhotoItem(appPhotoID, photoID, canComment, canFavorite, commentTotal,
                        dateInput, favoriteTotal, filePath, hideInAlbum, orderIndex, orig, downloadLink,
                        photoDescription, title, type, vTot, appAlbumID, teacher, eventDate, eventTitle2);
                rawF.add(photoItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseConnection();
        return rawF;
    }

    /**
     * Counterpart of getFavoriteAlbum for the row flagged IsRecommendedAlbum = 1; returns the last
     * matching row or null.
     */
    public Album getRecommendedAlbum(int i) {
        openDatabase();
        DateFormat adF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only teacher id and the recommended flag filter the rows.
        Cursor keyword = db.query("dc2_album", null,
                StringUtils.wrap(i, "AppTeacherID = ", " AND IsRecommendedAlbum = 1"), null, null, null, null);
        Album albu = null;
        if (keyword.moveToFirst()) {
            do {
                int appAlbumId = keyword.getInt(keyword.getColumnIndex("AppAlbumID"));
                int albumId = keyword.getInt(keyword.getColumnIndex("AlbumID"));
                String coverPhotoPath = keyword.getString(keyword.getColumnIndex("CoverPhotoPath"));
                String dateInput = keyword.getString(keyword.getColumnIndex("DateInput"));
                Date date;
                try {
                    date = adF.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                boolean isFavorite = keyword.getInt(keyword.getColumnIndex("IsFavoriteAlbum")) == 1;
                boolean isRecommended = keyword.getInt(keyword.getColumnIndex("IsRecommendedAlbum")) == 1;
                boolean isUserReadable = keyword.getInt(keyword.getColumnIndex("IsUserReadable")) == 1;
                int orderIndex = keyword.getInt(keyword.getColumnIndex("OrderIndex"));
                String title = keyword.getString(keyword.getColumnIndex("Title"));
                int appCategoryId = keyword.getInt(keyword.getColumnIndex("AppCategoryID"));
                int category = keyword.getInt(keyword.getColumnIndex("AppTeacherID"));

                albu = new Album(appAlbumId, albumId, coverPhotoPath, date, isFavorite, isRecommended,
                        isUserReadable, orderIndex, title, appCategoryId, category);

            } while (keyword.moveToNext());
        }
        keyword.close();
        releaseConnection();
        return albu;

    }

    /**
     * Adds one album row; AppAlbumID is not supplied, so its value comes from the table.
     * album.dateInput must not be null, since formatting a null Date throws.
     */
    public void insertAlbum(Album album) {

        openDatabase();
        // Written with Locale.US in the same pattern the readers parse, so getAlbum and the other
        // readers can turn it back into a Date.
        String formatSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(album.dateInput);
        ContentValues contentValues = new ContentValues();
        contentValues.put("AlbumID", Integer.valueOf(album.albumId));
        contentValues.put("CoverPhotoPath", album.coverPhotoPath);
        contentValues.put("DateInput", formatSS);
        contentValues.put("IsFavoriteAlbum", Integer.valueOf(album.isFavoriteAlbum ? 1 : 0));
        contentValues.put("IsRecommendedAlbum", Integer.valueOf(album.isRecommendedAlbum ? 1 : 0));
        contentValues.put("IsUserReadable", Integer.valueOf(album.isUserReadable ? 1 : 0));
        contentValues.put("OrderIndex", Integer.valueOf(album.orderIndex));
        contentValues.put("Title", album.title);
        contentValues.put("AppCategoryID", Integer.valueOf(album.appCategoryId));
        contentValues.put("AppTeacherID", Integer.valueOf(album.appTeacherId));
        // insertOrThrow throws SQLException on a failed insert instead of returning -1, which
        // inside insertAlbums ends the loop and rolls the batch back.
        db.insertOrThrow("dc2_album", null, contentValues);

        releaseConnection();

    }

    /**
     * Inserts the albums inside one transaction opened on db.
     */
    public void insertAlbums(ArrayList<Album> albumArrayList) {

        openDatabase();

        // insertAlbum calls openDatabase and releaseConnection itself on every pass while this
        // transaction is still open.
        this.db.beginTransaction();
        int index = 0;
        try {
            for (; index < albumArrayList.size(); index++) {
                insertAlbum(albumArrayList.get(index));
            }
            // Reached only when every insert succeeded; if any insert throws, this line is skipped
            // and endTransaction in the finally block rolls back all rows written since
            // beginTransaction.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        releaseConnection();

    }

    /**
     * Same transaction pattern as insertAlbums, applied to categories through insertCategory.
     */
    public void insertCategories(ArrayList<AlbumCategory> albumArrayList) {

        openDatabase();

        db.beginTransaction();

        int i = 0;
        try {
            for (; i < albumArrayList.size(); i++) {
                insertCategory(albumArrayList.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        releaseConnection();

    }

    /**
     * Adds one category row; AppCategoryID is not set, so the table supplies it, and the flag is
     * stored as 1 or 0.
     */
    public void insertCategory(AlbumCategory albumCategory) {
        openDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("CategoryID", albumCategory.categoryId);
        contentValues.put("DescriptionCh", albumCategory.descriptionCh);
        contentValues.put("DescriptionEn", albumCategory.descriptionEn);
        int isGeneralCategory = albumCategory.isGeneralCategory ? 1 : 0;
        contentValues.put("IsGeneralCategory", Integer.valueOf(isGeneralCategory));
        contentValues.put("OrderIndex", Integer.valueOf(albumCategory.orderIndex));
        contentValues.put("AppTeacherID", Integer.valueOf(albumCategory.appTeacherId));

        // A failed insert throws, which inside insertCategories rolls back the whole batch.
        db.insertOrThrow("dc2_category", null, contentValues);

        releaseConnection();
    }

    /**
     * Adds one photo row with the same column mapping that updatePhoto writes; p.dateInput must
     * not be null.
     */
    public void insertPhoto(PhotoItem p) {
        openDatabase();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateInput = simpleDateFormat.format(p.dateInput);
        Date eventDate = p.eventDate;
        // A missing event date is stored as "", which the readers map back to null.
        String str2 = eventDate != null ? simpleDateFormat.format(eventDate) : "";

        ContentValues contentValues = new ContentValues();
        contentValues.put("PhotoID", Integer.valueOf(p.photoId));
        contentValues.put("CanComment", Integer.valueOf(p.canComment ? 1 : 0));
        contentValues.put("CanFavorite", Integer.valueOf(p.canFavorite ? 1 : 0));
        contentValues.put("CommentTotal", Integer.valueOf(p.commentTotal));
        contentValues.put("dateInput", dateInput);
        contentValues.put("FavoriteTotal", Integer.valueOf(p.favoriteTotal));
        contentValues.put("FilePath", p.filePath);
        contentValues.put("HideInAlbum", Integer.valueOf(p.hideInAlbum ? 1 : 0));
        contentValues.put("OrderIndex", Integer.valueOf(p.orderIndex));
        contentValues.put("OriginalFilePath", p.originalFilePath);
        contentValues.put("DownloadLink", p.downloadLink);
        contentValues.put("PhotoDescription", p.photoDescription);
        contentValues.put("Title", p.title);
        contentValues.put("Type", p.type);
        contentValues.put("ViewTotal", Integer.valueOf(p.viewTotal));
        contentValues.put("AppAlbumID", Integer.valueOf(p.appAlbumId));
        contentValues.put("AppTeacherID", Integer.valueOf(p.appTeacherId));
        contentValues.put("EventDate", str2);
        contentValues.put("EventTitle", p.eventTitle);

        // AppPhotoID is not supplied, so the table assigns it; insertOrThrow throws on a failed
        // insert instead of returning -1.
        db.insertOrThrow("dc2_photo", null, contentValues);
        releaseConnection();

    }

    /**
     * Inserts the photos in one transaction, each through insertPhoto.
     */
    public void insertPhotos(ArrayList<PhotoItem> photoItems) {

        openDatabase();
        // Each insertPhoto opens and releases through the worker itself while this transaction
        // stays open; setTransactionSuccessful runs only when every insert returned, so one
        // failure rolls back all of them.
        db.beginTransaction();

        int i2 = 0;
        try {
            for (; i2 < photoItems.size(); i2++) {
                insertPhoto(photoItems.get(i2));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        releaseConnection();

    }

}
