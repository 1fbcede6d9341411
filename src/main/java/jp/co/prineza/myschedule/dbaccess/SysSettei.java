/*
 * Static access to the single-row settings table. Each public method passes a column name to
 * getValue or setValue, which open a new helper, query or update, and close it again. Both depend
 * on the one row that the database helper inserts at creation.
 */
package jp.co.prineza.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.prineza.myschedule.model.MySQLiteOpenHelper;

/**
 * システム設定（sys_settei の1行）の読み書き。
 */
public class SysSettei {

    /**
     * These names must match the CREATE TABLE for sys_settei in MySQLiteOpenHelper.onCreate.
     */
    private static final String SYS_SETTEI = "sys_settei";
    private static final String LUNCHEON_URL = "luncheon_url";
    private static final String SECOND_LUNCHEON_URL = "second_luncheon_url";
    private static final String LUNCHEON_LOGIN_ID = "luncheon_login_id";
    private static final String EPOSTER_LOGIN_ID = "eposter_login_id";
    private static final String IC_TEXTDL_LOGIN_ID = "ic_textdl_login_id";

    public static String getLuncheonUrl(Context context) {
        return getValue(context, LUNCHEON_URL);
    }

    public static String getSecondLuncheonUrl(Context context) {
        return getValue(context, SECOND_LUNCHEON_URL);
    }

    public static String getLuncheonLoginId(Context context) {
        return getValue(context, LUNCHEON_LOGIN_ID);
    }

    public static void setLuncheonLoginId(Context context, String loginId) {
        setValue(context, LUNCHEON_LOGIN_ID, loginId);
    }

    public static void clearLuncheonLoginId(Context context) {
        // Stores an empty string, not NULL, so later reads return "" rather than null.
        setValue(context, LUNCHEON_LOGIN_ID, "");
    }

    public static String getEPosterLoginId(Context context) {
        return getValue(context, EPOSTER_LOGIN_ID);
    }

    public static void setEPosterLoginId(Context context, String loginId) {
        setValue(context, EPOSTER_LOGIN_ID, loginId);
    }

    public static void clearEPosterLoginId(Context context) {
        setValue(context, EPOSTER_LOGIN_ID, "");
    }

    public static void setIcTextdlLoginId(Context context, String loginId) {
        setValue(context, IC_TEXTDL_LOGIN_ID, loginId);
    }

    /**
     * The query has no where clause or order, so it reads the first row returned. It returns null
     * if the table is empty or the value is SQL NULL.
     */
    private static String getValue(Context context, String column) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            c = db.query(SYS_SETTEI, new String[] {column}, null, null, null, null, null);
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
            // The helper is closed only if opening succeeded; an exception from
            // getReadableDatabase propagates with nothing to close.
            if (db != null) {
                helper.close();
            }
        }
    }

    /**
     * The update has no where clause, so it writes every row. On an empty table it writes nothing,
     * and the count that update returns is ignored.
     */
    private static void setValue(Context context, String column, String value) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(column, value);
            db.update(SYS_SETTEI, values, null, null);
        } finally {
            if (db != null) {
                helper.close();
            }
        }
    }
}
