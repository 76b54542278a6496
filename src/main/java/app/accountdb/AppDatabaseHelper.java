/*
 * Opens and maintains the app's SQLCipher-encrypted SQLite database: it builds the schema and
 * brings files written by older versions up to the current layout. All table creation uses CREATE
 * TABLE IF NOT EXISTS, so onCreate can be rerun during an upgrade to add only the tables that are
 * absent. addMissingColumns then reads each table's column list and adds any column an older file
 * lacks; it runs after an upgrade and again on every open. onUpgrade also stores a timestamp in
 * shared preferences when the upgrade crosses schema version 33. fixKdfIteration is a separate
 * routine: it re-encrypts the database file by exporting it through a temporary copy, then sets a
 * preference flag.
 */
package app.accountdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.dbsetup.DatabaseSetupHook;

import java.io.File;
import java.util.Date;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

/**
 * Declared final, so subclasses cannot change the open, create and upgrade steps. The instance
 * methods rely on the stored context, while both static methods work without an instance: one on a
 * database handle passed in, the other on files located through MyApplication.instance.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Hands the SQLCipher open helper a fixed file name, a key string and schema version 40. The
     * helper compares 40 with the version stored in the file to choose between onCreate, onUpgrade
     * or neither, and then calls onOpen.
     */
    public AppDatabaseHelper(Context context)
    {
        // A version argument higher than the one stored on the device is what triggers onUpgrade;
        // a file already at 40 goes straight to onOpen. The DatabaseSetupHook built from the same
        // context is passed as the database hook, and the final false keeps write-ahead logging
        // off, so the default rollback journal is used.
        super(context,
                "eclassStudent.db",
                "AESKEY",
                null,                                 // no cursor factory
                40,
                0,                                    // minimum supported version
                null,                                 // default error handler
                new DatabaseSetupHook(context),       // database hook
                false);                               // write-ahead logging off
        // Kept so that onUpgrade can reach shared preferences. The assignment stores the caller's
        // Context itself, so the helper holds that exact object for as long as the helper lives.
        this.context = context;
    }

    /**
     * Public and final, so other code can read the context the helper was built with but cannot
     * replace it.
     */
    public final Context context;

    /**
     * The helper calls this on each open, after any onCreate or onUpgrade, so column patching runs
     * even when the version number is unchanged. On a fresh file it still adds Language and
     * PageLimit to ebook_download_record, because onCreate does not declare them. After onUpgrade
     * the earlier addMissingColumns call has already done the work, so this second pass finds
     * nothing to add.
     */
    @Override
    public final void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
        addMissingColumns(db);
    }

    /**
     * No data is dropped or moved. The method creates only absent tables and then adds absent
     * columns, so rows saved under an older version survive, with the new columns filled by each
     * ALTER's default or by NULL.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Fires only when the upgrade spans version 33. Going from 30 to 40 stores the current
        // time; going from 33 to 40 or from 35 to 40 does not, because oldVersion is already 33 or
        // higher.
        if (oldVersion < 33 && newVersion >= 33)
        {
            // Stores the current epoch time in milliseconds. apply updates the in-memory
            // preferences at once and writes to disk in the background, so the upgrade does not
            // wait on that write.
            context
                    .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("AppForceUpdatePushMessageDate", new Date().getTime())
                    .apply();
        }

        // Rerunning onCreate here is harmless because every statement is guarded by IF NOT EXISTS.
        // It adds only the tables that are new since the stored version and leaves existing
        // tables, and their columns, untouched.
        onCreate(db);
        // Needed because onCreate never alters a table that already exists. Columns added to a
        // table's definition after the file was first created can only reach that file through
        // this call.
        addMissingColumns(db);
    }

    /**
     * The helper calls this only when the file has no stored version yet; onUpgrade also calls it
     * directly to fill in tables that are new.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // Because every statement is guarded, the array can be run against a populated file. A
        // column added to one of these statements reaches existing installs only if
        // addMissingColumns also checks for it; a column added only there reaches fresh installs
        // on their first open.
        String[] queries = {
                "CREATE TABLE IF NOT EXISTS general (AESKey varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS account_info (AppAccountID integer primary key autoincrement, UserLogin varchar(20), EncryptedPassword VARCHAR(20), AccountType varchar(10), SchoolCode varchar(255), AccountStatus integer, SSOLoginType integer)"
                ,"CREATE TABLE IF NOT EXISTS school_info (AppSchoolID integer primary key autoincrement, SchoolCode varchar(255), SchoolChineseName varchar(20), SchoolEnglishName varchar(20), SchoolType varchar(20), Region varchar(20), IntranetDomain varchar(100), IntranetURL varchar(100))"
                ,"CREATE TABLE IF NOT EXISTS student_info (AppStudentID integer primary key autoincrement, UserID integer, StudentChineseName varchar(100), StudentEnglishName varchar(255), SchoolCode varchar(255), ClassNumber varchar(255), ClassLevel varchar(255), ClassNameEn varchar(255), ClassNameCh varchar(255), UserEmail varchar(255), OfficialPhotoPath text, WebSAMSRegNo varchar(255), IdentityCh varchar(255), IdentityEng varchar(255), AppAccountID integer, eBookCentralSiteSecretKey varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS device_register_status (AppAccountID integer, IntranetLoginID varchar(30), SchoolCode varchar(255), DeviceID varchar(255), IsRegistered integer)"
                ,"CREATE TABLE IF NOT EXISTS school_flags (AppSchoolFlagID integer primary key autoincrement, SchoolCode varchar(255), Key varchar(255), Value varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS module_access_right (ModuleName varchar(255),  RecordStatus integer,  AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS push_message (MessageID integer primary key autoincrement, SchoolCode varchar(255), AppAccountID integer, AppStudentID integer, IntranetReferenceID integer, Title varchar(50), Content varchar(255), TimeStamp datetime, isRead int, isReadStatusSent int, isDeleted int, FromModule varchar(255), ModuleRecordID varchar(255), AttachmentUrl varchar(255), FileAttachmentUrl varchar(255), FileName varchar(255), ResponseNoted int, ResponseNotedTime datetime, IsImportant int, IsPinned int, IsStarred int, MeetingUrl varchar(255), CategoryID Integer)"
                ,"CREATE TABLE IF NOT EXISTS push_message_category (CategoryID integer, CategoryChi varchar(255), CategoryEn varchar(255), appStudentID integer, PRIMARY KEY (CategoryID, appStudentID))"
                ,"CREATE TABLE IF NOT EXISTS user_cust_flag (AppUserCustFlagID integer primary key autoincrement,AppStudentID integer,UrlTitle varchar(255),Url varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS school_annoucement (AppAnnouncementID integer primary key autoincrement, IntranetAnnouncementID integer, AppStudentID integer, Title varchar(255), ContentURL varchar(255), PosterName varchar(100), TargetGroup varchar(4), PostDate datetime, isRead integer, OnTop integer)"
                ,"CREATE TABLE IF NOT EXISTS teacher_comment_messages (CommentMessageAppID  integer primary key autoincrement,Content VARCHAR(255),DateModified VARCHAR(255),PostUserDisplayName VARCHAR(255),AppStudentID integer,isRead integer,OnTop integer)"
                ,"CREATE TABLE IF NOT EXISTS enotice (AppNoticeID integer primary key autoincrement, IntranetNoticeID integer, AppStudentID integer, Title varchar(255), NoticeNumber varchar(255), SignURL varchar(255), Module varchar(255), DateStart datetime, DateEnd datetime, IsSigned integer, AllowLateSigning integer, TargetType varchar(1), IsHighlighted integer, IsExpired integer, ShowDot integer)"
                ,"CREATE TABLE IF NOT EXISTS daily_attendance (DailyAttendanceID integer primary key autoincrement, RecordDate varchar(20), ArrivalTime VARCHAR(20), LeaveTime VARCHAR(20), ArriveStatus VARCHAR(255), LeaveStatus VARCHAR(255), AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS weekly_diary_article (AppArticleID integer primary key autoincrement, ArticleID integer, HomeworkID integer, Title VARCHAR(255), Content TEXT, WordCount integer, HasAttachment integer,TeacherHasRead integer,TeacherComment text,ExcellentArticle integer,SubmitTime datetime,Type varchar(2),IsTemp integer,AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS weekly_diary_article_attachment (AppAttachmentID integer primary key autoincrement,AttachmentID integer, ArticleID integer, HomeworkID integer, Type integer, Title VARCHAR(255), Url VARCHAR(255), Description VARCHAR(255), Image VARCHAR(255),ImageSmall VARCHAR(255),DomainName VARCHAR(255),Ext VARCHAR(255),ShowInList integer,IsTemp integer,AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS weekly_diary_homework (AppWDHomeworkID integer primary key autoincrement, HomeworkID integer, Title VARCHAR(255), Description mediumtext,StartDate datetime,DueDate datetime,Type varchar(2),AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS student_homework (AppHomeworkID integer primary key autoincrement,HomeworkID integer,Title VARCHAR(255),FromModule varchar(255),Description varchar(255),HandinStatus varchar(100),StartDate datetime,DueDate datetime,ViewURL varchar(255),AppStudentID integer,isRead int,SubjectNameCh varchar(100),SubjectNameEn varchar(100),startDateTs datetime,Workload float,SubjectSequence integer)"
                ,"CREATE TABLE IF NOT EXISTS class_hw_image_path (AppHwImageID integer primary key autoincrement,AppStudentID integer,ClassHwImagePath varchar(255),ClassHwImageDate datetime)"
                ,"CREATE TABLE IF NOT EXISTS elibrary_plus_checked_out_info (AppCheckedOutInfoID integer primary key autoincrement,CheckedOutDate datetime,DueDate datetime,RenewCount integer,Status varchar(255),BookItemID integer,BookID integer,BookTitle varchar(255),CoverImagePath text,AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS elibrary_plus_reserved_info (AppReservedInfoID integer primary key autoincrement,RequestedDate datetime,Status varchar(255),BookID integer,BookTitle varchar(255),CoverImagePath text,AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS elibrary_plus_outstanding_penalty_info (AppOutstandingPenaltyInfoID integer primary key autoincrement,DueDate datetime,ReturnDate datetime,Reason text,OutstandingPenalty float,TotalPenalty float,BookID integer,BookTitle varchar(255),CoverImagePath text,AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS ebook_download_record (AppEBookDownloadRecordID integer primary key autoincrement,BookId integer,Title varchar(255),CoverImageUrl varchar(255),FileName varchar(255),FilePath text,FileSize integer,CreateDate datetime,LastAccessDate datetime,SchoolCode varchar(255),UserID integer)"
                ,"CREATE TABLE IF NOT EXISTS date_event (AppEventID integer primary key autoincrement,IntranetEventID integer,AppStudentID integer,EventType varchar(4),Date datetime,Title varchar(255),Description varchar(255),Venue varchar(100),Nature varchar(100),Association varchar(100),EventStartTime varchar(100),EventEndTime varchar(100),Email varchar(100),ContactNo varchar(100),Website varchar(100),SportType varchar(100))"
                ,"CREATE TABLE IF NOT EXISTS date_cycleday(Date datetime,CycleDay varchar(100),AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS message_group (AppMessageGroupID integer primary key autoincrement, GroupChineseName varchar(255), GroupEnglishName varchar(255), GroupID integer, LatestMessageDate datetime, AppUserInfoID integer, SchoolCode varchar(255), CommunicationMode integer, GroupType integer, GroupApiVersion integer, GroupUserType integer, IsAllowMemberReply integer, IsArchive integer, AllowReplyTime integer)"
                ,"CREATE TABLE IF NOT EXISTS group_member (AppGroupMemberID integer primary key autoincrement, MemberType varchar(255), AppUserInfoID integer, AppMessageGroupID integer)"
                ,"CREATE TABLE IF NOT EXISTS group_target_user (AppGroupTargetUserID integer primary key autoincrement, AppUserInfoID integer, IntranetUserID integer, SchoolCode varchar(255), UserNameEn varchar(255), UserNameCh varchar(255), ClassNameAndNumberEn varchar(255), ClassNameAndNumberCh varchar(255), RelationEn varchar(255), RelationCh varchar(255), UserType integer, TargetType integer, OrderIndex integer)"
                ,"CREATE TABLE IF NOT EXISTS group_message (AppGroupMessageID integer primary key autoincrement, MessageID integer, MessageContent text, ReadStatus integer, RecordType varchar(100), dateInput datetime, AppMessageGroupID integer, SenderAppMemberID integer, DeleteStatus integer, ForwardStatus integer, ReplyMessageID integer)"
                ,"CREATE TABLE IF NOT EXISTS group_message_user_info (AppUserInfoID integer primary key autoincrement, ChineseName varchar(255), EnglishName varchar(255), IntranetUserID integer, RecordType varchar(100), AppStudentID integer, SchoolCode varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS group_message_attachment (AppMessageAttachmentID integer primary key autoincrement, FilePath text, AppGroupMessageID integer)"
                ,"CREATE TABLE IF NOT EXISTS temperature_record (AppTemperatureRecordID integer primary key autoincrement, AppStudentID integer, RecordID integer, Date varchar(255), Time varchar(255), TemperatureValue varchar(255), CanEdit integer, HealthCodeRecordID integer, HealthCodeCanEdit integer, RapidStatus integer)"
                ,"CREATE TABLE IF NOT EXISTS lesson_attendance (AppLessonAttendanceRecordID integer primary key autoincrement, AppStudentID integer, LessonNum integer, SubjectNameEng varchar(255), SubjectNameCh varchar(255), LessonDate datetime, LessonTime varchar(255), LocationCh varchar(255), LocationEng varchar(255), DutyStatus integer, StatusName varchar(255), Reason varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS app_banner (AppBannerRecordID integer primary key autoincrement, ImagePath varchar(255), Url varchar(255), AppStudentID integer)"
                ,"CREATE TABLE IF NOT EXISTS dc2_category(AppCategoryID integer primary key autoincrement,CategoryID text,DescriptionCh text,DescriptionEn text,IsGeneralCategory integer,OrderIndex integer,AppTeacherID integer)"
                ,"CREATE TABLE IF NOT EXISTS dc2_album(AppAlbumID integer primary key autoincrement,AlbumID integer,CoverPhotoPath text,DateInput datetime,IsFavoriteAlbum integer,IsRecommendedAlbum integer,IsUserReadable integer,OrderIndex integer,Title text,AppCategoryID integer,AppTeacherID integer)"
                ,"CREATE TABLE IF NOT EXISTS dc2_photo(AppPhotoID integer primary key autoincrement,CanComment integer,CanFavorite integer,CommentTotal integer,DateInput datetime,FavoriteTotal integer,FilePath text,HideInAlbum integer,OrderIndex integer,OriginalFilePath text,DownloadLink text,PhotoDescription text,PhotoID Integer,Title text,Type text,ViewTotal integer,AppAlbumID integer,AppTeacherID integer,EventDate datetime,EventTitle text)"
                ,"CREATE TABLE IF NOT EXISTS ekey(AppEKeyID integer primary key autoincrement, DevSn varchar(100), DevMac varchar(100), DevType integer, EKey varchar(255), Priority integer, Room varchar(255), Time varchar(100), DevMacAddress varchar(100), KeyModel integer, KeyStatus integer)"
                ,"CREATE TABLE IF NOT EXISTS ekey_record(AppEKeyRecordID integer primary key autoincrement, Year integer, Month integer, Date integer, Time varchar(255), Room varchar(255), UnlockStatus integer)"
                ,"CREATE TABLE IF NOT EXISTS ekey_period(AppEKeyPeriodID integer primary key autoincrement, Room varchar(255), Location varchar(255), PeriodType integer, PeriodStart varchar(255), PeriodEnd varchar(255), StartDate varchar(255), StartTime varchar(255), EndTime varchar(255), DateType integer)"
                ,"CREATE TABLE IF NOT EXISTS bus_route(BusRoute varchar(255),  BusCompany varchar(255), OriginalStopTc varchar(255), OriginalStopEn varchar(255), OriginalStopSc varchar(255), DestinationStopTc varchar(255), DestinationStopEn varchar(255), DestinationStopSc varchar(255), Direction varchar(255), ServiceType varchar(255) )"
                ,"CREATE TABLE IF NOT EXISTS bus_stop_kmb(stop integer primary key autoincrement,  StopTc varchar(255), StopEn varchar(255), StopSc varchar(255) )"
                ,"CREATE TABLE IF NOT EXISTS bus_stoplist_kmb(BusRoute varchar(255),  BusCompany varchar(255), ServiceType varchar(255), seq varchar(255),stop integer,  StopTc varchar(255), StopEn varchar(255), StopSc varchar(255) ,Direction varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS transaction_record (AppTransactionID integer primary key autoincrement,AppStudentID integer,LogID varchar(100),Amount varchar(255),Fee float,Time datetime,Type integer,Balance varchar(255),ItemName varchar(255), ServiceProvider varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS outstanding_payment (AppOutstandingPaymentID integer primary key autoincrement,AppStudentID integer,PaymentID varchar(100),Amount varchar(255),PaymentDeadline datetime,ItemName varchar(255),PaymentGateways varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS eattendance(AppEAttendanceID integer primary key autoincrement,AppStudentID integer, Year integer, Month integer, Day integer, AMStatus integer, PMStatus integer, LeaveStatus integer, AMTimeString varchar(255), PMTimeString varchar(255), AMLateMinutes integer, PMLateMinutes integer, LateCount float, OutingCount float, EarlyLeaveCount float, AbsentCount float, PresentCount float)"
                ,"CREATE TABLE IF NOT EXISTS medical_caring(AppMedicalCaringID integer primary key autoincrement,AppStudentID integer, RecordID integer, RecordDate datetime, RecordTime datetime, StatusName varchar(255), Charactor varchar(100), Color varchar(100),BehaviourOne varchar(255), BehaviourTwo varchar(255), MealSection varchar(255), Duration varchar(255), url varchar(255))"
                ,"CREATE TABLE IF NOT EXISTS esurvey(AppESurveyRecordID integer primary key autoincrement, AppStudentID integer, IntranetESurveyID integer, NotificationTitle varchar(255), SurveyURL varchar(255), RecordStatus integer, IsExpired integer, IsAllowLateSigning integer, IsAllowResign integer, IsAnonymous integer, DateStart datetime, DateEnd datetime)"
        };
        // Statements run one at a time in array order. If one throws, the statements after it do
        // not run and the exception passes up to the helper.
        for (String q : queries) db.execSQL(q);
    }


    // Adds columns introduced in later versions to tables created by older ones.
    public static void addMissingColumns(SQLiteDatabase db)
    {
        Cursor cursor;

        // push_message has thirteen columns to check. The name test is case-sensitive, so each
        // literal must match the spelling used in onCreate exactly, for example isDeleted with a
        // lower-case i.
        cursor = db.rawQuery("PRAGMA table_info(push_message)", null);
        if(cursor.moveToLast())
        {
            // Boxed Boolean flags behave like primitives here: they are only assigned literals and
            // are unboxed in the if tests below.
            Boolean addFromModule = true;
            Boolean addFromModuleRecordID = true;
            Boolean addAttachmentUrl = true;
            Boolean addIsDeleted = true;
            Boolean addResponseNoted = true;
            Boolean addResponseNotedTime = true;
            Boolean addIsImportant = true;
            Boolean addIsPinned = true;
            Boolean addIsStarred = true;
            Boolean addMeetingUrl = true;
            Boolean addFileAttachmentUrl = true;
            Boolean addFileName = true;
            Boolean addCategoryID = true;
            do {
                if(cursor.getString(1).equals("FromModule"))
                    addFromModule = false;
                if(cursor.getString(1).equals("ModuleRecordID"))
                    addFromModuleRecordID = false;
                if(cursor.getString(1).equals("AttachmentUrl"))
                    addAttachmentUrl = false;
                if(cursor.getString(1).equals("isDeleted"))
                    addIsDeleted = false;
                if(cursor.getString(1).equals("ResponseNoted"))
                    addResponseNoted = false;
                if(cursor.getString(1).equals("ResponseNotedTime"))
                    addResponseNotedTime = false;
                if(cursor.getString(1).equals("IsImportant"))
                    addIsImportant = false;
                if(cursor.getString(1).equals("IsPinned"))
                    addIsPinned = false;
                if(cursor.getString(1).equals("IsStarred"))
                    addIsStarred = false;
                if(cursor.getString(1).equals("MeetingUrl"))
                    addMeetingUrl = false;
                if(cursor.getString(1).equals("FileAttachmentUrl"))
                    addFileAttachmentUrl = false;
                if(cursor.getString(1).equals("FileName"))
                    addFileName = false;
                if(cursor.getString(1).equals("CategoryID"))
                    addCategoryID = false;
            } while(cursor.moveToPrevious());
            // The ALTERs run only after the scan has finished, so the cursor is never read while
            // the table it describes is being changed.
            if(addFromModule)
                db.execSQL("ALTER TABLE push_message Add Column FromModule varchar(255) DEFAULT ''");
            if(addFromModuleRecordID)
                db.execSQL("ALTER TABLE push_message Add Column ModuleRecordID varchar(255) DEFAULT ''");
            if(addAttachmentUrl)
                db.execSQL("ALTER TABLE push_message Add Column AttachmentUrl varchar(255) DEFAULT ''");
            if(addIsDeleted)
                db.execSQL("ALTER TABLE push_message Add Column isDeleted int DEFAULT 0");
            if(addResponseNoted)
                db.execSQL("ALTER TABLE push_message Add Column ResponseNoted int DEFAULT 0");
            if(addResponseNotedTime)
                db.execSQL("ALTER TABLE push_message Add Column ResponseNotedTime datetime");
            if(addIsImportant)
                db.execSQL("ALTER TABLE push_message Add Column IsImportant int DEFAULT 0");
            if(addIsPinned)
                db.execSQL("ALTER TABLE push_message Add Column IsPinned int DEFAULT 0");
            if(addIsStarred)
                db.execSQL("ALTER TABLE push_message Add Column IsStarred int DEFAULT 0");
            if(addMeetingUrl)
                db.execSQL("ALTER TABLE push_message Add Column MeetingUrl varchar(255) DEFAULT ''");
            if(addFileAttachmentUrl)
                db.execSQL("ALTER TABLE push_message Add Column FileAttachmentUrl varchar(255) DEFAULT ''");
            if(addFileName)
                db.execSQL("ALTER TABLE push_message Add Column FileName varchar(255) DEFAULT ''");
            // Rows that existed before this ALTER read CategoryID as -1. onCreate declares the
            // column with no default, so on a table it created, an insert that leaves CategoryID
            // out stores NULL. Readers can therefore meet either value for an unset category.
            if(addCategoryID)
                db.execSQL("ALTER TABLE push_message Add Column CategoryID int DEFAULT -1");
        }
        cursor.close();

        // message_group has seven columns, added with the ADD form, which SQLite accepts without
        // the COLUMN keyword. Defaults differ by column: old rows get 1 for GroupApiVersion and
        // IsAllowMemberReply and 0 for the other five.
        cursor = db.rawQuery("PRAGMA table_info (message_group)", null);
        if (cursor.moveToLast()) {
            boolean addCommunicationMode = true;
            boolean addGroupType = true;
            boolean addGroupApiVersion = true;
            boolean addGroupUserType = true;
            boolean addIsAllowMemberReply = true;
            boolean addIsArchive = true;
            boolean addAllowReplyTime = true;
            do {
                if (cursor.getString(1).equals("CommunicationMode")) addCommunicationMode = false;
                if (cursor.getString(1).equals("GroupType")) addGroupType = false;
                if (cursor.getString(1).equals("GroupApiVersion")) addGroupApiVersion = false;
                if (cursor.getString(1).equals("GroupUserType")) addGroupUserType = false;
                if (cursor.getString(1).equals("IsAllowMemberReply")) addIsAllowMemberReply = false;
                if (cursor.getString(1).equals("IsArchive")) addIsArchive = false;
                if (cursor.getString(1).equals("AllowReplyTime")) addAllowReplyTime = false;
            } while (cursor.moveToPrevious());
            if (addCommunicationMode) db.execSQL("ALTER TABLE message_group ADD CommunicationMode integer default 0;");
            if (addGroupType) db.execSQL("ALTER TABLE message_group ADD GroupType integer default 0;");
            if (addGroupApiVersion) db.execSQL("ALTER TABLE message_group ADD GroupApiVersion integer default 1;");
            if (addGroupUserType) db.execSQL("ALTER TABLE message_group ADD GroupUserType integer default 0;");
            if (addIsAllowMemberReply) db.execSQL("ALTER TABLE message_group ADD IsAllowMemberReply integer default 1;");
            if (addIsArchive) db.execSQL("ALTER TABLE message_group ADD IsArchive integer default 0;");
            if (addAllowReplyTime) db.execSQL("ALTER TABLE message_group ADD AllowReplyTime integer default 0;");
        }
        cursor.close();

        // group_target_user needs only OrderIndex, which is -1 on rows that predate it.
        cursor = db.rawQuery("PRAGMA table_info (group_target_user)", null);
        if (cursor.moveToLast()) {
            boolean addOrderIndex = true;
            do {
                if (cursor.getString(1).equals("OrderIndex")) addOrderIndex = false;
            } while (cursor.moveToPrevious());
            if (addOrderIndex) db.execSQL("ALTER TABLE group_target_user ADD OrderIndex integer DEFAULT -1;");
        }
        cursor.close();


        // date_event gains seven text columns with no DEFAULT, so rows saved before the change
        // read them as NULL.
        cursor = db.rawQuery("PRAGMA table_info(date_event)", null);
        if(cursor.moveToLast())
        {
            Boolean addAssociation = true;
            Boolean addEventStartTime = true;
            Boolean addEventEndTime = true;
            Boolean addEmail = true;
            Boolean addContactNo = true;
            Boolean addWebsite = true;
            Boolean addSportType = true;
            do {
                if(cursor.getString(1).equals("Association"))
                    addAssociation = false;
                if(cursor.getString(1).equals("EventStartTime"))
                    addEventStartTime = false;
                if(cursor.getString(1).equals("EventEndTime"))
                    addEventEndTime = false;
                if(cursor.getString(1).equals("Email"))
                    addEmail = false;
                if(cursor.getString(1).equals("ContactNo"))
                    addContactNo = false;
                if(cursor.getString(1).equals("Website"))
                    addWebsite = false;
                if(cursor.getString(1).equals("SportType"))
                    addSportType = false;
            } while(cursor.moveToPrevious());
            if(addAssociation)
                db.execSQL("ALTER TABLE date_event Add Column Association varchar(100)");
            if(addEventStartTime)
                db.execSQL("ALTER TABLE date_event Add Column EventStartTime varchar(100)");
            if(addEventEndTime)
                db.execSQL("ALTER TABLE date_event Add Column EventEndTime varchar(100)");
            if(addEmail)
                db.execSQL("ALTER TABLE date_event Add Column Email varchar(100)");
            if(addContactNo)
                db.execSQL("ALTER TABLE date_event Add Column ContactNo varchar(100)");
            if(addWebsite)
                db.execSQL("ALTER TABLE date_event Add Column Website varchar(100)");
            if(addSportType)
                db.execSQL("ALTER TABLE date_event Add Column SportType varchar(100)");
        }
        cursor.close();

        cursor = db.rawQuery("PRAGMA table_info (group_message)", null);
        if(cursor.moveToLast())
        {
            boolean addDeleteStatus = true;
            do {
                if(cursor.getString(1).equals("DeleteStatus"))
                    addDeleteStatus = false;
            } while(cursor.moveToPrevious());
            if(addDeleteStatus)
                db.execSQL("ALTER TABLE group_message ADD DeleteStatus integer;");
        }
        cursor.close();

        cursor = db.rawQuery("PRAGMA table_info (group_message)", null);
        if(cursor.moveToLast())
        {
            boolean addForwardStatus = true;
            do {
                if(cursor.getString(1).equals("ForwardStatus"))
                    addForwardStatus = false;
            } while(cursor.moveToPrevious());
            if(addForwardStatus)
                db.execSQL("ALTER TABLE group_message ADD ForwardStatus integer;");
        }
        cursor.close();

        // This is the last group_message pass. ReplyMessageID, like DeleteStatus and
        // ForwardStatus, has no default, so existing messages read it as NULL.
        cursor = db.rawQuery("PRAGMA table_info (group_message)", null);
        if(cursor.moveToLast())
        {
            boolean addReplyMessageID = true;
            do {
                if(cursor.getString(1).equals("ReplyMessageID"))
                    addReplyMessageID = false;
            } while(cursor.moveToPrevious());
            if(addReplyMessageID)
                db.execSQL("ALTER TABLE group_message ADD ReplyMessageID integer;");
        }
        cursor.close();

        // temperature_record gains four integer columns with no default, so they are NULL on
        // existing rows.
        cursor = db.rawQuery("PRAGMA table_info (temperature_record)", null);
        if(cursor.moveToLast())
        {
            boolean addCanEdit = true;
            boolean addHealthCodeRecordID = true;
            boolean addHealthCodeCanEdit = true;
            boolean addRapidStatus = true;
            do {
                if(cursor.getString(1).equals("CanEdit"))
                    addCanEdit = false;
                if(cursor.getString(1).equals("HealthCodeRecordID"))
                    addHealthCodeRecordID = false;
                if(cursor.getString(1).equals("HealthCodeCanEdit"))
                    addHealthCodeCanEdit = false;
                if(cursor.getString(1).equals("RapidStatus"))
                    addRapidStatus = false;
            } while(cursor.moveToPrevious());
            if(addCanEdit)
                db.execSQL("ALTER TABLE temperature_record ADD CanEdit integer;");
            if(addHealthCodeRecordID)
                db.execSQL("ALTER TABLE temperature_record ADD HealthCodeRecordID integer;");
            if(addHealthCodeCanEdit)
                db.execSQL("ALTER TABLE temperature_record ADD HealthCodeCanEdit integer;");
            if(addRapidStatus)
                db.execSQL("ALTER TABLE temperature_record ADD RapidStatus integer;");
        }
        cursor.close();

        // dc2_photo needs DownloadLink, written as Text here and text in onCreate. SQLite type
        // names are case-insensitive, so both give the column text affinity.
        cursor = db.rawQuery("PRAGMA table_info (dc2_photo)", null);
        if(cursor.moveToLast())
        {
            boolean addDownloadLink = true;

            do {
                if(cursor.getString(1).equals("DownloadLink"))
                    addDownloadLink = false;
            } while(cursor.moveToPrevious());
            if(addDownloadLink)
                db.execSQL("ALTER TABLE dc2_photo ADD DownloadLink Text;");
        }
        cursor.close();

        // student_homework needs only SubjectSequence, which is NULL on homework rows saved before
        // it existed.
        cursor = db.rawQuery("PRAGMA table_info (student_homework)", null);
        if(cursor.moveToLast())
        {
            boolean addSubjectSequence = true;

            do {
                if(cursor.getString(1).equals("SubjectSequence"))
                    addSubjectSequence = false;
            } while(cursor.moveToPrevious());
            if(addSubjectSequence)
                db.execSQL("ALTER TABLE student_homework ADD SubjectSequence Integer;");
        }
        cursor.close();

        // account_info needs only SSOLoginType, with no default, so accounts saved before the
        // column existed read it as NULL.
        cursor = db.rawQuery("PRAGMA table_info (account_info)", null);
        if(cursor.moveToLast())
        {
            boolean addSsoLoginType = true;

            do {
                if(cursor.getString(1).equals("SSOLoginType"))
                    addSsoLoginType = false;
            } while(cursor.moveToPrevious());
            if(addSsoLoginType)
                db.execSQL("ALTER TABLE account_info ADD SSOLoginType integer");
        }
        cursor.close();

        // student_info has four columns to check. eBookCentralSiteSecretKey must keep its
        // lower-case e to match onCreate. Otherwise the case-sensitive scan misses it, and the
        // ALTER tries to add a column SQLite already considers present.
        cursor = db.rawQuery("PRAGMA table_info (student_info)", null);
        if(cursor.moveToLast())
        {
            boolean addUserEmail = true;
            boolean addIdentityCh = true;
            boolean addIdentityEng = true;
            boolean addEBookCentralSiteSecretKey = true;

            do {
                if(cursor.getString(1).equals("UserEmail"))
                    addUserEmail = false;
                if(cursor.getString(1).equals("IdentityCh"))
                    addIdentityCh = false;
                if(cursor.getString(1).equals("IdentityEng"))
                    addIdentityEng = false;
                if(cursor.getString(1).equals("eBookCentralSiteSecretKey"))
                    addEBookCentralSiteSecretKey = false;
            } while(cursor.moveToPrevious());
            if(addUserEmail)
                db.execSQL("ALTER TABLE student_info Add Column UserEmail varchar(255)");
            if(addIdentityCh)
                db.execSQL("ALTER TABLE student_info Add Column IdentityCh varchar(255)");
            if(addIdentityEng)
                db.execSQL("ALTER TABLE student_info Add Column IdentityEng varchar(255)");
            if(addEBookCentralSiteSecretKey)
                db.execSQL("ALTER TABLE student_info Add Column eBookCentralSiteSecretKey varchar(255)");
        }
        cursor.close();

        cursor = db.rawQuery("PRAGMA table_info (school_annoucement)", null);
        if (cursor.moveToLast()) {
            boolean addOnTop = true;
            do {
                if (cursor.getString(1).equals("OnTop")) addOnTop = false;
            } while (cursor.moveToPrevious());
            if (addOnTop) db.execSQL("ALTER TABLE school_annoucement ADD OnTop integer default 0;");
        }
        cursor.close();

        // teacher_comment_messages gets OnTop with default 0, the same as the school_annoucement
        // block above.
        cursor = db.rawQuery("PRAGMA table_info (teacher_comment_messages)", null);
        if (cursor.moveToLast()) {
            boolean addOnTop = true;
            do {
                if (cursor.getString(1).equals("OnTop")) addOnTop = false;
            } while (cursor.moveToPrevious());
            if (addOnTop) db.execSQL("ALTER TABLE teacher_comment_messages ADD OnTop integer default 0;");
        }
        cursor.close();

        // enotice gains three flag columns with no default, so older notices read them as NULL.
        cursor = db.rawQuery("PRAGMA table_info (enotice)", null);
        if (cursor.moveToLast()) {
            boolean addHighlighted = true;
            boolean addExpired = true;
            boolean addShowDot = true;
            do {
                if (cursor.getString(1).equals("IsHighlighted")) addHighlighted = false;
                if (cursor.getString(1).equals("IsExpired")) addExpired = false;
                if (cursor.getString(1).equals("ShowDot")) addShowDot = false;
            } while (cursor.moveToPrevious());
            if (addHighlighted) db.execSQL("ALTER TABLE enotice ADD IsHighlighted integer;");
            if (addExpired) db.execSQL("ALTER TABLE enotice ADD IsExpired integer;");
            if (addShowDot) db.execSQL("ALTER TABLE enotice ADD ShowDot integer;");
        }
        cursor.close();

        // ebook_download_record is the only block that adds columns onCreate lacks. Language and
        // PageLimit are missing from its CREATE statement, so every file, new or old, gets them
        // here on its first open.
        cursor = db.rawQuery("PRAGMA table_info(ebook_download_record)", null);
        if(cursor.moveToLast())
        {
            boolean addUserId = true;
            boolean addSchoolCode = true;
            boolean addLanguage = true;
            boolean addPageLimit = true;

            do
            {
                // The literal sits on the left of equals, so a null name from the cursor compares
                // as false instead of throwing.
                if("UserID".equals(cursor.getString(1)))
                {
                    addUserId = false;
                }

                if("SchoolCode".equals(cursor.getString(1)))
                {
                    addSchoolCode = false;
                }

                if("Language".equals(cursor.getString(1)))
                {
                    addLanguage = false;
                }

                if("PageLimit".equals(cursor.getString(1)))
                {
                    addPageLimit = false;
                }

            }while(cursor.moveToPrevious());

            // On rows saved before these columns existed, UserID reads as -1 and SchoolCode as an
            // empty string.
            if(addUserId)
            {
                db.execSQL("ALTER TABLE ebook_download_record ADD COLUMN UserID integer DEFAULT -1");
            }

            if(addSchoolCode)
            {
                db.execSQL("ALTER TABLE ebook_download_record ADD COLUMN SchoolCode varchar(255) DEFAULT ''");
            }

            // Language and PageLimit are declared as varchar, so values are stored as text and
            // default to an empty string on earlier rows.
            if(addLanguage)
            {
                db.execSQL("ALTER TABLE ebook_download_record ADD COLUMN Language varchar(10) DEFAULT ''");
            }

            if(addPageLimit)
            {
                db.execSQL("ALTER TABLE ebook_download_record ADD COLUMN PageLimit varchar(50) DEFAULT ''");
            }

        }
        // Closes the last cursor. On a normal return every earlier cursor was closed before its
        // variable was reassigned, so none remain open.
        cursor.close();
    }

    /**
     * Rebuilds eclassStudent.db through a temporary newdb.db, then marks the work done in the
     * SQLCipher_fix preferences. Requires MyApplication.instance to be set, since both the
     * preferences and the database paths come from it.
     */
    public static void fixKdfIteration()
    {
        // These name the preference file and the flag written at the end. The flag is set even
        // when no database file exists, so a device without a database is also recorded as done.
        final String PREF_FILE = "SQLCipher_fix";
        final String PREF_KEY = "KDF_fix";

        SharedPreferences sp = MyApplication.instance.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        // getDatabasePath only builds the path; isFile then decides whether there is anything to
        // convert.
        File old_db = MyApplication.instance.getDatabasePath("eclassStudent.db");
        if (old_db.isFile())
        {
            // get old database
            SQLiteDatabase db_old = SQLiteDatabase.openOrCreateDatabase(old_db.getAbsolutePath(), "AESKEY", null, null,null);

            // delete "newdb.db" in case the file exists
            MyApplication.instance.getDatabasePath("newdb.db").delete();

            // move db contents to the new file
            File new_db = MyApplication.instance.getDatabasePath("newdb.db");
            // Attaching a path that has no file creates an empty database there, which is why any
            // leftover newdb.db is deleted first. An existing file would be opened as the export
            // target instead. The path is inserted between single quotes in the SQL text.
            db_old.rawExecSQL("ATTACH DATABASE '" + new_db.getAbsolutePath() +  "' as newdb KEY '';");
            // sqlcipher_export copies the schema and every row of the open database into the
            // attached one, encrypting them with the key given in the ATTACH statement.
            db_old.rawExecSQL("SELECT sqlcipher_export('newdb');");
            // Detaching before the close releases the new file so it can be opened on its own
            // below.
            db_old.rawExecSQL("DETACH DATABASE newdb;");

            // close old db
            db_old.close();

            // delete old db
            old_db.delete();

            // Update new db with new encryption-setting

            // open new db with an empty key
            SQLiteDatabase db_new = SQLiteDatabase.openOrCreateDatabase(new_db.getAbsolutePath(), "", null,null,null );
            // By this point the old file has been deleted, so attaching this path creates a new,
            // empty main database rather than reopening the old one.
            File main_db = MyApplication.instance.getDatabasePath("eclassStudent.db");

            db_new.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");

            // clone to main db
            String sqlCipherToCipher = "ATTACH DATABASE '"+ main_db.getAbsolutePath() +"' AS eclassStudent KEY 'AESKEY'";

            // Attaches the recreated main file under the alias eclassStudent, using the same key
            // string the constructor passes, so the helper can open the file afterwards.
            db_new.rawExecSQL(sqlCipherToCipher);
            // Copies everything from the temporary file into the recreated main file.
            db_new.rawExecSQL("select sqlcipher_export('eclassStudent')");
            // Detached before the close so the main file is released and left for the helper to
            // open.
            db_new.rawExecSQL("DETACH DATABASE eclassStudent");

            // close new db
            db_new.close();
            // Removes the temporary copy after it is closed; the converted data now lives only in
            // eclassStudent.db.
            new_db.delete();
        }

        // commit writes synchronously and returns only once the flag is stored, unlike the apply
        // used in onUpgrade.
        sp.edit().putBoolean(PREF_KEY, true).commit();
    }
}
