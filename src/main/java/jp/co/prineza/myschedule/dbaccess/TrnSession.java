/*
 * Reads single columns of trn_session by primary key. Both public methods go through getColumn,
 * which opens and closes its own helper on each call.
 */
package jp.co.prineza.myschedule.dbaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.co.prineza.myschedule.model.MySQLiteOpenHelper;

/**
 * trn_session の参照。SQLiteException は呼び出し元に渡す。
 */
public class TrnSession {

    /** セッションのPDFファイル名。該当なしは null */
    public static String getPdfFileName(Context context, int sessionId) throws SQLiteException {
        return getColumn(context, sessionId, "pdf_file_name");
    }

    /** セッションの学会ID。該当なしは 0 */
    public static int getGakkaiId(Context context, int sessionId) throws SQLiteException {
        String id = getColumn(context, sessionId, "fk_mst_gakkai");
        // SQL NULL and an absent row both give 0; text that is not a number throws
        // NumberFormatException. For example, "12" gives 12.
        return id == null ? 0 : Integer.parseInt(id);
    }

    private static String getColumn(Context context, int sessionId, String column) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            // The id is bound as text; the column's INTEGER affinity makes "5" match key 5.
            c = db.query("trn_session", new String[] {column}, "pk_trn_session=?",
                    new String[] {Integer.toString(sessionId)}, null, null, null);
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                helper.close();
            }
        }
    }
}
