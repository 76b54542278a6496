/*
 * Keeps per-student pairs of URL title and URL in the user_cust_flag table. insertCustFlags writes
 * a whole list in one statement, deleteAllCustFlags empties the table for every student, and
 * getCustFlagUrl looks up one URL by student ID and title. Each method opens the shared database
 * through GenericWorker and releases it before returning.
 */
package app.accountdb;

import app.model.CustFlag;

import android.content.Context;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;


import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public final class UserCustFlagDao {

    public SQLiteDatabase db;

    static {
        String str = MyApplication.appTag;
    }

    public UserCustFlagDao(Context context) {
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

    /**
     * Builds one multi-row INSERT OR REPLACE statement. For two flags of student 7, the SQL ends
     * in values(7,?,?),(7,?,?) with four bind args: each row's title, then c_2.Y of its url. A
     * comma follows every row except the last. An empty list runs no SQL but still releases the
     * database.
     */
    public final void insertCustFlags(ArrayList<CustFlag> custFlags) {
        this.db = GenericWorker.getInstance().openDatabase();
        long size = custFlags.size();
        String sql = "Insert  or replace into user_cust_flag (AppStudentID,UrlTitle,Url) values";
        int i = 0;
        ArrayList<Object> bindArgs = new ArrayList<>();
        for (CustFlag c : custFlags) {
            i++;
            StringBuilder sb = new StringBuilder();
            sb.append(sql);
            sb.append("(");
            sb.append(c.appStudentId);
            sb.append(",?,?)");
            sql = sb.toString();
            // String.valueOf turns a null title into the text "null".
            bindArgs.add(String.valueOf(c.urlTitle));
            bindArgs.add(String.valueOf(com.bumptech.glide.c_2.Y(c.url)));
            String str = MyApplication.appTag;
            if (((long) i) < size) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(sql);
                sb2.append(",");

                sql = sb2.toString();
            }
        }
        if (size > 0) {
            this.db.execSQL(sql, bindArgs.toArray());
        }
        GenericWorker.getInstance().release();
    }

    public final void deleteAllCustFlags() {
        this.db = GenericWorker.getInstance().openDatabase();
        String SQL = "DELETE FROM user_cust_flag";
        this.db.execSQL(SQL);
        GenericWorker.getInstance().release();
    }

    /**
     * Returns the Url of the last matching row after passing it through c_2.N, or null when no row
     * matches. A null keyTitle is bound as the text "null".
     */
    public final String getCustFlagUrl(int studentId, String keyTitle) {
        this.db = GenericWorker.getInstance().openDatabase();
        String sql = "select * from user_cust_flag WHERE AppStudentID =" + studentId + " AND UrlTitle" + " =?";
        Cursor cur = this.db.rawQuery(sql, new String[]{String.valueOf(keyTitle)});
        String value = null;
        if (cur.moveToFirst()) {
            do {
                value = com.bumptech.glide.c_2.N(cur.getString(cur.getColumnIndex("Url")));
            } while (cur.moveToNext());
        }
        cur.close();
        GenericWorker.getInstance().release();
        return value;
    }
}
