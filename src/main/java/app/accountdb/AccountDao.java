/*
 * Reads and writes rows of the account_info and school_info tables of an SQLCipher database,
 * turning account rows into BusRoute objects and school rows into SchoolInfo objects. The
 * constructor registers an AppDatabaseHelper with GenericWorker. Every data method then runs the
 * same three steps. First, openDatabase stores the handle obtained through GenericWorker in the
 * database field. Next, the query or write runs against that field. Last, closeDatabase calls
 * release on the GenericWorker instance. The field is reassigned at the start of each call, so it
 * always holds the handle from the most recent openDatabase.
 */
package app.accountdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.adapter.ViewInflater;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.util.StringUtils;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/** DAO for the account_info and school_info tables. */
public final class AccountDao {
    /* ---------- State ---------- */
    public SQLiteDatabase database;

    public static final int VERSION = 0;

    static {
        String appTag = MyApplication.appTag;
    }

    /* ---------- Lifecycle ---------- */
    public AccountDao(Context context) {
        // Registers the helper with GenericWorker; openDatabase and closeDatabase both reach it
        // later through GenericWorker.getInstance.
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

    /**
     * Static, so the shared handle can be released without an instance; every data method calls it
     * as its final step.
     */
    public static void closeDatabase() {
        GenericWorker.getInstance().release();
    }

    /* ---------- Insert ---------- */
    public final int insertAccount(BusRoute model) {
        openDatabase();
        // Column mapping: routeNumber to UserLogin, company to EncryptedPassword, origin to
        // AccountType, destination to SchoolCode, type to AccountStatus and routeId to
        // SSOLoginType. updateAccount writes the same mapping, so a change here must be made in
        // both places.
        ContentValues values = new ContentValues();
        values.put("UserLogin", com.bumptech.glide.c_2.Y(model.routeNumber));
        values.put("EncryptedPassword", com.bumptech.glide.c_2.Y(model.company));
        values.put("AccountType", com.bumptech.glide.c_2.Y(model.origin));
        values.put("SchoolCode", com.bumptech.glide.c_2.Y(model.destination));
        values.put("AccountStatus", Integer.valueOf(model.type));
        values.put("SSOLoginType", Integer.valueOf(model.routeId));
        SQLiteDatabase appDatabase = database;
        // insertOrThrow throws SQLException on a failed insert instead of returning -1, and the
        // exception goes to the caller; on success the new row ID is narrowed from long to int.
        int insertedId = (int) appDatabase.insertOrThrow("account_info", null, values);
        closeDatabase();
        return insertedId;
    }

    /* ---------- Query ---------- */
    public final BusRoute getAccount(int accountId) {
        openDatabase();
        // The int ID is written straight into the SQL text; for example, 7 gives SELECT * FROM
        // account_info WHERE AppAccountID = 7.
        String where = "SELECT * FROM account_info WHERE AppAccountID = " + accountId;
        SQLiteDatabase db = database;
        BusRoute account = null;
        Cursor cursor = db.rawQuery(where, null);
        // Each matching row overwrites account, so the last row read wins; with no match account
        // stays null and null is returned.
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name on every row, so the table's column order
                // does not matter.
                int appAccountID = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                String userLogin = StringUtils.getStringColumn(cursor, "UserLogin");
                String encryptedPassword = StringUtils.getStringColumn(cursor, "EncryptedPassword");
                String schoolCode = StringUtils.getStringColumn(cursor, "SchoolCode");
                String accountType = StringUtils.getStringColumn(cursor, "AccountType");
                int accountStatus = cursor.getInt(cursor.getColumnIndex("AccountStatus"));
                int ssoLoginType = cursor.getInt(cursor.getColumnIndex("SSOLoginType"));
                // Constructor argument order is ID, AccountStatus, SSOLoginType, UserLogin,
                // EncryptedPassword, AccountType, SchoolCode, which is not the order the values
                // were read in.
                account = new BusRoute(
                        appAccountID, accountStatus, ssoLoginType, userLogin, encryptedPassword, accountType, schoolCode);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before closeDatabase so its rows are released before the handle is
        // given back.
        cursor.close();
        closeDatabase();
        return account;
    }

    /**
     * Returns every account in ascending AppAccountID order, leaving out rows whose AccountStatus
     * is 5 unless includePurged is true. The Boolean is unboxed, so passing null throws
     * NullPointerException.
     */
    public final ArrayList getAccounts(Boolean includePurged) {
        openDatabase();
        ArrayList list = new ArrayList();
        // The always-true 'where 1' prefix lets this optional clause begin with ' and' whether it
        // is present or empty.
        String and = includePurged.booleanValue() ? "" : " and AccountStatus != '5'";
        String order = " order by AppAccountID ASC";
        String sql = ViewInflater.join("select * from account_info where 1 ", and, order);
        Cursor cursor = database.rawQuery(sql, null);
        // An empty table or a fully filtered result gives an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                int appAccountID = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                String userLogin = StringUtils.getStringColumn(cursor, "UserLogin");
                String encryptedPassword = StringUtils.getStringColumn(cursor, "EncryptedPassword");
                String schoolCode = StringUtils.getStringColumn(cursor, "SchoolCode");
                String accountType = StringUtils.getStringColumn(cursor, "AccountType");
                int accountStatus = cursor.getInt(cursor.getColumnIndex("AccountStatus"));
                int ssoLoginType = cursor.getInt(cursor.getColumnIndex("SSOLoginType"));
                list.add(new BusRoute(
                        appAccountID, accountStatus, ssoLoginType, userLogin, encryptedPassword, accountType, schoolCode));
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Returns every account except the one with the given ID; an ID with no row means nothing is
     * excluded and all accounts come back.
     */
    public final ArrayList getAccountsExcluding(int excludedAccountId) {
        openDatabase();
        ArrayList list = new ArrayList();
        String sql = StringUtils.prefixed(excludedAccountId, "select * from account_info where AppAccountID != ");
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                int appAccountID = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                String userLogin = StringUtils.getStringColumn(cursor, "UserLogin");
                String encryptedPassword = StringUtils.getStringColumn(cursor, "EncryptedPassword");
                String schoolCode = StringUtils.getStringColumn(cursor, "SchoolCode");
                String accountType = StringUtils.getStringColumn(cursor, "AccountType");
                int accountStatus = cursor.getInt(cursor.getColumnIndex("AccountStatus"));
                int ssoLoginType = cursor.getInt(cursor.getColumnIndex("SSOLoginType"));
                list.add(new BusRoute(
                        appAccountID, accountStatus, ssoLoginType, userLogin, encryptedPassword, accountType, schoolCode));
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Loads every school_info row; an empty table gives an empty list.
     */
    public final ArrayList getSchools() {
        openDatabase();
        ArrayList schools = new ArrayList();
        Cursor cursor = database.rawQuery("select * from school_info", null);
        if (cursor.moveToFirst()) {
            do {
                String code = StringUtils.getStringColumn(cursor, "SchoolCode");
                String chineseName = StringUtils.getStringColumn(cursor, "SchoolChineseName");
                String englishName = StringUtils.getStringColumn(cursor, "SchoolEnglishName");
                String type = StringUtils.getStringColumn(cursor, "SchoolType");
                String region = StringUtils.getStringColumn(cursor, "Region");
                String intranetURL = StringUtils.getStringColumn(cursor, "IntranetURL");
                // SchoolInfo takes the English name before the Chinese name, the reverse of the
                // order the two columns are read in.
                schools.add(new SchoolInfo(code, englishName, chineseName, type, region, intranetURL));
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return schools;
    }

    /**
     * Matches the exact Chinese name through a bound parameter; if several rows share it the last
     * one read is returned, and null when none match.
     */
    public final SchoolInfo getSchoolByChineseName(String schoolName) {
        openDatabase();
        String where = "SELECT * FROM school_info WHERE SchoolChineseName = ?";
        SQLiteDatabase db = database;
        SchoolInfo school = null;
        Cursor cursor = db.rawQuery(where, new String[] {com.bumptech.glide.c_2.Y(schoolName)});
        if (cursor.moveToFirst()) {
            do {
                String code = StringUtils.getStringColumn(cursor, "SchoolCode");
                String chineseName = StringUtils.getStringColumn(cursor, "SchoolChineseName");
                String englishName = StringUtils.getStringColumn(cursor, "SchoolEnglishName");
                String type = StringUtils.getStringColumn(cursor, "SchoolType");
                String region = StringUtils.getStringColumn(cursor, "Region");
                String intranetURL = StringUtils.getStringColumn(cursor, "IntranetURL");
                school = new SchoolInfo(code, englishName, chineseName, type, region, intranetURL);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return school;
    }

    /**
     * Same lookup pattern keyed on SchoolCode: last matching row wins, null when there is no
     * match.
     */
    public final SchoolInfo getSchoolByCode(String schoolCode) {
        openDatabase();
        String where = "SELECT * FROM school_info WHERE SchoolCode = ?";
        SQLiteDatabase db = database;
        SchoolInfo school = null;
        Cursor cursor = db.rawQuery(where, new String[] {com.bumptech.glide.c_2.Y(schoolCode)});
        if (cursor.moveToFirst()) {
            do {
                String code = StringUtils.getStringColumn(cursor, "SchoolCode");
                String chineseName = StringUtils.getStringColumn(cursor, "SchoolChineseName");
                String englishName = StringUtils.getStringColumn(cursor, "SchoolEnglishName");
                String type = StringUtils.getStringColumn(cursor, "SchoolType");
                String region = StringUtils.getStringColumn(cursor, "Region");
                String intranetURL = StringUtils.getStringColumn(cursor, "IntranetURL");
                school = new SchoolInfo(code, englishName, chineseName, type, region, intranetURL);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return school;
    }

    /**
     * Same lookup pattern keyed on SchoolEnglishName: last matching row wins, null when there is
     * no match.
     */
    public final SchoolInfo getSchoolByEnglishName(String schoolName) {
        openDatabase();
        String where = "SELECT * FROM school_info WHERE SchoolEnglishName = ?";
        SQLiteDatabase db = database;
        SchoolInfo school = null;
        Cursor cursor = db.rawQuery(where, new String[] {com.bumptech.glide.c_2.Y(schoolName)});
        if (cursor.moveToFirst()) {
            do {
                String code = StringUtils.getStringColumn(cursor, "SchoolCode");
                String chineseName = StringUtils.getStringColumn(cursor, "SchoolChineseName");
                String englishName = StringUtils.getStringColumn(cursor, "SchoolEnglishName");
                String type = StringUtils.getStringColumn(cursor, "SchoolType");
                String region = StringUtils.getStringColumn(cursor, "Region");
                String intranetURL = StringUtils.getStringColumn(cursor, "IntranetURL");
                school = new SchoolInfo(code, englishName, chineseName, type, region, intranetURL);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return school;
    }

    /* ---------- Internal Helpers ---------- */
    public final void openDatabase() {
        // Every data method calls this first, so the field always reflects the handle from the
        // latest call.
        database = GenericWorker.getInstance().openDatabase();
    }

    /* ---------- Update ---------- */
    public final void updateAccount(BusRoute model) {
        // Overwrites the six data columns of one account with the model's values.
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("UserLogin", com.bumptech.glide.c_2.Y(model.routeNumber));
        values.put("EncryptedPassword", com.bumptech.glide.c_2.Y(model.company));
        values.put("AccountType", com.bumptech.glide.c_2.Y(model.origin));
        values.put("SchoolCode", com.bumptech.glide.c_2.Y(model.destination));
        values.put("AccountStatus", Integer.valueOf(model.type));
        values.put("SSOLoginType", Integer.valueOf(model.routeId));
        SQLiteDatabase db = database;
        // The row is found by model.serviceType, not by any written column, so serviceType must
        // carry the account's AppAccountID; an ID with no row updates nothing and no error is
        // raised.
        String where = "AppAccountID = ?";
        // append accountID
        String valStr = StringUtils.appendValue(new StringBuilder(), model.serviceType, "");
        db.update("account_info", values, where, new String[] {valStr});
        String appTag = MyApplication.appTag;
        closeDatabase();
    }

    /**
     * Replaces EncryptedPassword for one account; the new value is bound as a parameter, while the
     * ID is written into the SQL text.
     */
    public final void updatePassword(int accountId, String newPassword) {
        openDatabase();
        SQLiteDatabase db = database;
        String format = "update account_info set EncryptedPassword=? where AppAccountID="
                + accountId;
        // If no row has this ID, execSQL changes nothing and the method returns normally.
        db.execSQL(format, new Object[] {com.bumptech.glide.c_2.Y(newPassword)});
        closeDatabase();
    }

    /**
     * Changes only AccountStatus, leaving other columns as they are, and finds the row through
     * model.serviceType as updateAccount does. Setting 5 hides the account from
     * getAccounts(false).
     */
    public final void updateAccountStatus(BusRoute model, int newStatus) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("AccountStatus", Integer.valueOf(newStatus));
        SQLiteDatabase db = database;
        String where = "AppAccountID = ?";
        // append accountID
        String valStr = StringUtils.appendValue(new StringBuilder(), model.serviceType, "");
        db.update("account_info", values, where, new String[] {valStr});
        String appTag = MyApplication.appTag;
        closeDatabase();
    }
}
