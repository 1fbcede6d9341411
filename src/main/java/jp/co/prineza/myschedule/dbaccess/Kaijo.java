/*
 * Looks up a venue's kaijo_name or kaijo_ryakumei in mst_kaijo by pk_mst_kaijo. Each lookup has a
 * Context overload that opens a readable database through MySQLiteOpenHelper, delegates to the
 * SQLiteDatabase overload and closes the helper afterward. When no row matches or access fails,
 * both overloads fall back to the empty string.
 */
package jp.co.prineza.myschedule.dbaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.co.prineza.myschedule.model.MySQLiteOpenHelper;

public class Kaijo {
    private static final String NONE = "";
    private static final String MST_KAIJO_TABLE = "mst_kaijo";
    private static final String KAIJO_NAME = "kaijo_name";
    private static final String KAIJO_RYAKUMEI = "kaijo_ryakumei";

    /**
     * Catches any Exception, not just SQLiteException, so a failure to open also returns "".
     */
    public static String getKaijoName(Context context, int kaijoNo) {
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        String reVal= NONE;
        try {
            db = helper.getReadableDatabase();
            reVal = getKaijoName(db,kaijoNo);
        } catch (Exception e) {
            // 取得失敗時は空文字を返す
        } finally {
            if (db != null) {
                helper.close();
            }
        }
        return reVal;
    }
    public static String getKaijoName(SQLiteDatabase db, int kaijoNo) {
        String reVal=NONE;
        Cursor c = null;
        try {
            String sKaijo = Integer.toString(kaijoNo);

            String sql = "pk_mst_kaijo=?";
            String[] strs = {sKaijo};
            String[] select = {KAIJO_NAME};
            // Only the first matching row is read; no match leaves the result as "".
            c = db.query(MST_KAIJO_TABLE, select, sql, strs, null, null, null);
            if (c.moveToFirst()) {
                reVal = c.getString(0);
            }

        } catch (SQLiteException e) {
            // Resetting here keeps the result empty when the query throws, instead of letting the
            // error reach the Context overload.
            reVal=NONE;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return reVal;
    }
    public static String getkaijoRyakumei(Context context, int kaijoNo) {
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        String reVal= NONE;
        try {
            db = helper.getReadableDatabase();
            reVal = getkaijoRyakumei(db,kaijoNo);
        } catch (Exception e) {
            // 取得失敗時は空文字を返す
        } finally {
            if (db != null) {
                helper.close();
            }
        }
        return reVal;
    }
    /**
     * Same lookup as getKaijoName but reads kaijo_ryakumei; a missing row or an SQLiteException
     * gives "".
     */
    public static String getkaijoRyakumei(SQLiteDatabase db, int kaijoNo) {
        String reVal=NONE;
        Cursor c = null;
        try {
            String sKaijo = Integer.toString(kaijoNo);

            String sql = "pk_mst_kaijo=?";
            String[] strs = {sKaijo};
            String[] select = {KAIJO_RYAKUMEI};
            c = db.query(MST_KAIJO_TABLE, select, sql, strs, null, null, null);
            if (c.moveToFirst()) {
                reVal = c.getString(0);
            }

        } catch (SQLiteException e) {
            reVal=NONE;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return reVal;
    }

}
