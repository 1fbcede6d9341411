/*
 * Creates six tables in myschedule.db the first time it opens, plus one sys_settei row holding the
 * two start URLs, with the login id columns left NULL.
 */
package jp.co.prineza.myschedule.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * アプリのデータベース。初回オープン時にテーブルと設定行を作成する。
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "myschedule.db";
    /**
     * Raising this calls onUpgrade, which changes nothing, so the tables stay as created.
     */
    private static final int DB_VERSION = 1;

    /** ランチョンセミナーの開始URL（この端末のサーバー） */
    private static final String LUNCHEON_URL = "http://localhost:18080/luncheon/";
    private static final String SECOND_LUNCHEON_URL = "http://localhost:18080/luncheon2/";

    public MySQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mst_gakkai (pk_mst_gakkai INTEGER PRIMARY KEY, gakkai_name TEXT,"
                + " password TEXT, shozoku_gakkai TEXT, password_entered INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE mst_kaijo (pk_mst_kaijo INTEGER PRIMARY KEY, kaijo_name TEXT,"
                + " kaijo_ryakumei TEXT, map_file TEXT)");
        db.execSQL("CREATE TABLE trn_session (pk_trn_session INTEGER PRIMARY KEY, fk_mst_gakkai INTEGER,"
                + " fk_mst_kaijo INTEGER, session_name TEXT, pdf_file_name TEXT)");
        db.execSQL("CREATE TABLE trn_endai (pk_trn_endai INTEGER PRIMARY KEY, fk_trn_session INTEGER)");
        db.execSQL("CREATE TABLE trn_koukoku (image_file TEXT, url TEXT, interval INTEGER)");
        db.execSQL("CREATE TABLE sys_settei (luncheon_url TEXT, second_luncheon_url TEXT,"
                + " luncheon_login_id TEXT, eposter_login_id TEXT, ic_textdl_login_id TEXT)");

        ContentValues settei = new ContentValues();
        settei.put("luncheon_url", LUNCHEON_URL);
        settei.put("second_luncheon_url", SECOND_LUNCHEON_URL);
        // The only row, which SysSettei's unfiltered reads and updates depend on. onCreate runs
        // only when the database file does not exist, so changing these URLs does not affect
        // installed databases.
        db.insert("sys_settei", null, settei);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // バージョン1のみ
    }
}
