/*
 * Reads ad settings from trn_koukoku: the image file with its URL, and the display interval. Each
 * method opens its own readable database through MySQLiteOpenHelper and closes the cursor and
 * helper in finally. Neither method catches, so an SQLiteException reaches the caller.
 */
package jp.co.prineza.myschedule.dbaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;

import jp.co.prineza.myschedule.model.MySQLiteOpenHelper;

public class TrnKoukoku {

    public static String TABLE_NAME = "trn_koukoku";
    public static String IMAGE_FILE = "image_file";
    public static String URL = "url";
    public static String INTERVAL = "interval";

    @Nullable
    public static String[] getImageAndUrl(Context context) throws SQLiteException {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor cur = null;
        String[] result = null;

        try {
            db = helper.getReadableDatabase();
            String[] columns = { IMAGE_FILE, URL };
            cur = db.query(TABLE_NAME, columns
                    , null, null, null, null, null);
            if (cur.moveToFirst()) {
                result = new String[] {
                        cur.getString(0)
                        , cur.getString(1)
                };
            }
        }
        finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return result;
    }

    /**
     * トランザクションDB, 広告の表示間隔[秒]を取得する.<br>
     * インターバルが0以下または存在しない場合は-1を返します。 <p>
     *
     * @param context アプリケーションコンテキスト.
     * @return 広告の表示間隔[秒]
     * @throws SQLiteException DBアクセス例外.
     */
    public static long getIntervalSeconds(Context context) throws SQLiteException {
        long result = -1L;

        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor cur = null;

        try {
            db = helper.getReadableDatabase();
            String[] columns = { INTERVAL };
            cur = db.query(TABLE_NAME, columns
                    , null, null, null, null, null);
            if (cur.moveToFirst()) {
                result = cur.getLong(0);
                // Only the first row returned is consulted. For example, 30 stays 30, while 0
                // becomes -1.
                result = result > 0 ? result: -1;
            }
        }
        finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return result;
    }

}
