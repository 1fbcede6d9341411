/*
 * Reads and updates the mst_gakkai table, and joins it through trn_session and trn_endai to find
 * which gakkai an endai belongs to. Several lookups come in pairs: a Context overload builds a
 * MySQLiteOpenHelper, opens a readable database, delegates to the SQLiteDatabase overload and
 * closes the helper in finally, turning an SQLiteException into a default such as false or null.
 * The password_entered flag is set by makeGakkaiPassOK and read by IsMatchedPassword.
 * getPasswordEntereds reads that flag for every row into a list of maps, and setPasswordEntereds
 * writes such a list back by primary key.
 */
package jp.co.prineza.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.prineza.myschedule.dto.IdNameDto;
import jp.co.prineza.myschedule.dto.IdNamePassListDto;
import jp.co.prineza.myschedule.model.MySQLiteOpenHelper;

public class Gakkai {

    private static final String MST_GAKKAI = "mst_gakkai";
    private static final String PK_MST_GAKKAI = "pk_mst_gakkai";
    private static final String PASSWORD_ENTERED = "password_entered";

    public static final int PASSWORD_PASSED = 1; // パスワード認証済み

    /**
     * Columns that getPasswordEntereds reads from each row; they also become the keys of each
     * returned map, and setPasswordEntereds looks up the same two keys.
     */
    private static final String[] COPY_COL_NAMES = {
            PK_MST_GAKKAI
            ,PASSWORD_ENTERED
    };

    /**
     * Opens a database only to delegate. If opening throws SQLiteException the answer is false,
     * and the helper is closed only when a database was actually obtained.
     */
    public static boolean isMultiGakkai(Context context) {
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        try {
            db = helper.getReadableDatabase();
            return isMultiGakkai(db);
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (db != null) {
                helper.close();
            }
        }
    }

    public static boolean isMultiGakkai(SQLiteDatabase db) {
        boolean reVal = true;
        Cursor c = null;
        try {
            // True only when the table holds two or more rows: a count of 0 or 1 gives false, a
            // count of 2 gives true. Any exception, such as a missing table, also gives false
            // instead of propagating.
            String sql = "SELECT COUNT(*) FROM " + MST_GAKKAI;
            c = db.rawQuery(sql, null);
            if (!c.moveToFirst() || c.getInt(0) <= 1) {
                reVal = false;
            }
        }
        catch (Exception e) {
            reVal = false;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return reVal;
    }

    public static String getFirstGakkaiName(Context context) {
        // 学会ID=1の学会名を取得します
        return getGakkaiName(context, 1);
    }

    public static String getGakkaiName(Context context, int gakkaiId) {
        // 学会ＩＤを元に、学会名を取得します
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        Cursor c = null;
        // Starts as the empty string, so a missing row, a placeholder name or a failure to open
        // all return "".
        String reVal = NONE;
        try {
            db = helper.getReadableDatabase();

            String GAKKAI_NAME = "gakkai_name";
            // Rows whose name is only an ASCII '-' or a full-width '－' are excluded, so such a
            // placeholder reads as having no name.
            String sql = "pk_mst_gakkai=? AND gakkai_name NOT IN ('-', '－')";
            String[] strs = {Integer.toString(gakkaiId)};
            String[] select = {GAKKAI_NAME};
            c = db.query(MST_GAKKAI, select, sql, strs, null, null, null);
            if(c.moveToFirst()) {
                reVal =  c.getString(0);
            }
        } catch (SQLiteException e) {
            // DBオープン失敗時は空文字を返す
        } finally {
            if(c != null) {
                c.close();
            }
            if(db != null) {
                helper.close();
            }
        }
        return reVal;
    }

    /**
     * Returns null when opening fails. The inner overload has no catch, so an SQLiteException from
     * its query also lands here and becomes null.
     */
    public static IdNameDto getGakkaiNameFromEndai(Context context, int endaiId) {
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        try {
            db = helper.getReadableDatabase();
            return getGakkaiNameFromEndai(db, endaiId);
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (db != null) {
                helper.close();
            }
        }

    }

    public static IdNameDto getGakkaiNameFromEndai(SQLiteDatabase db, int endaiId) {
        Cursor c = null;
        IdNameDto ret = null;
        try {
            // Follows the endai to its session and from there to the owning gakkai. The same
            // placeholder-name filter as getGakkaiName applies, so an endai whose gakkai is named
            // '-' yields null.
            String sql = "SELECT pk_mst_gakkai, gakkai_name FROM mst_gakkai " +
                    " INNER JOIN trn_session ON pk_mst_gakkai=fk_mst_gakkai " +
                    " INNER JOIN trn_endai ON pk_trn_session=fk_trn_session WHERE pk_trn_endai=? " +
                    " AND gakkai_name NOT IN ('-', '－')";
            String param[] = {Integer.toString(endaiId)};
            c = db.rawQuery(sql, param);
            if (c.moveToFirst()) {
                // Only the first matching row is used; no match leaves the result null.
                ret = new IdNameDto(c.getInt(0), c.getString(1));
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Shared empty-string default, returned by getGakkaiName on a miss and substituted for null
     * passwords in getGakkaiPasswords.
     */
    private static final String NONE = "";

    public static SparseArray<IdNamePassListDto> getGakkaiPasswords(Context context) {
        // 学会毎のパスワードを取得します。
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        Cursor c = null;
        // Keyed by pk_mst_gakkai. Unlike the other lookups there is no catch, so an
        // SQLiteException from opening or querying reaches the caller.
        SparseArray<IdNamePassListDto> ret = new SparseArray<>();
        try {
            db = helper.getReadableDatabase();
            String sIdCol = "pk_mst_gakkai";
            String sNameCol = "gakkai_name";
            String sPasswordCol = "password";
            String sShozokuCol = "shozoku_gakkai";
            String[] sCols = { sIdCol, sNameCol, sPasswordCol, sShozokuCol };
            // Reads every row of mst_gakkai with no filter or ordering.
            c = db.query(MST_GAKKAI, sCols, "", null, "", "", "");
            int iGakkaiId;
            String sPasswordValue,sShozokuValue;
            int i ;
            while (c.moveToNext()) {
                iGakkaiId = c.getInt(0);
                sShozokuValue = c.getString(3);
                sPasswordValue = c.getString(2);
                // A null password is stored as the empty string, so callers can compare it without
                // a null check.
                if(sPasswordValue==null)
                    sPasswordValue = NONE;
                // shozoku_gakkai holds a comma-separated list of ids; for example "2,3" becomes
                // {2, 3}. Each piece goes through Integer.parseInt, so a piece that is not a plain
                // integer, such as " 3" with a space, throws NumberFormatException out of this
                // method.
                if((sShozokuValue != null) && (NONE.equals(sShozokuValue)== false)){
                    String[] sId = sShozokuValue.split(",");
                    int[] iId = new int[sId.length];
                    for(i=0;i<sId.length;i++){
                        iId[i]=Integer.parseInt(sId[i]);
                    }
                    ret.append(iGakkaiId, new IdNamePassListDto(iGakkaiId,c.getString(1),sPasswordValue,iId));
                }
                else{
                    // A null or empty shozoku_gakkai gives an empty id array rather than null.
                    ret.append(iGakkaiId, new IdNamePassListDto(iGakkaiId,c.getString(1),sPasswordValue,new int[0]));
                }
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return ret;
    }
    public static boolean IsMatchedPassword(Context context, int gakkaiId) {
        // パスワードチェック済みかどうかをチェックします。
        SQLiteDatabase db = null;
        boolean reVal = false;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        try {
            db = helper.getReadableDatabase();
            // A failure to open counts as not passed.
            reVal = IsMatchedPassword(db, gakkaiId);
        } catch (SQLiteException e) {
            reVal = false;
        } finally {
            if (db != null) {
                helper.close();
            }
        }
        return reVal;
    }

    public static boolean IsMatchedPassword(SQLiteDatabase db, int gakkaiId) {
        // パスワードチェック済みかどうかをチェックします。
        Cursor c = null;
        try {
            String sFiled = "password_entered";
            String[] sFileds = { sFiled };
            String sql = "pk_mst_gakkai=?";
            String[] strs = { Integer.toString(gakkaiId) };

            c = db.query(MST_GAKKAI, sFileds, sql, strs, null, null, null);
            if (c.moveToFirst()) {
                // Passed only when password_entered equals PASSWORD_PASSED. Any other value, or no
                // row for the id, gives false. There is no catch, so query errors propagate to the
                // Context overload, which maps SQLiteException to false.
                return c.getInt(0) == PASSWORD_PASSED;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    public static void makeGakkaiPassOK(Context context,int gakkaiId){
        // パスワードチェックを終了したことを設定します。
        SQLiteDatabase db = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        try {
            db = helper.getReadableDatabase();
            String sql = "pk_mst_gakkai=?";
            String[] strs = { Integer.toString(gakkaiId) };
            ContentValues updateValues = new ContentValues();
            updateValues.put(PASSWORD_ENTERED, PASSWORD_PASSED);
            // Marks the row as passed. If no row has this id, nothing changes, and an
            // SQLiteException is swallowed, so the caller cannot tell whether the flag was stored.
            db.update(MST_GAKKAI, updateValues, sql, strs);
        } catch (SQLiteException e) {
            return;
        } finally {
            if (db != null) {
                helper.close();
            }
        }
        return;
    }

    public static boolean isPassedPasswordSingleGakkai(Context context) {
        // パスワードチェック済みかどうかをチェックします。
        return IsMatchedPassword(context, 1);
    }

    /**
     * Returns one map per mst_gakkai row, holding pk_mst_gakkai and password_entered as ints in
     * the shape setPasswordEntereds reads. An empty table gives an empty list, but a null database
     * or an SQLiteException gives null.
     */
    public static List<Map<String, Integer>> getPasswordEntereds(SQLiteDatabase db) {

        if (db == null) {
            return null;
        }

        List<Map<String, Integer>> result = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = db.query(MST_GAKKAI, COPY_COL_NAMES
                    , null, null, null, null, null);

            while (cur.moveToNext()) {
                Map<String, Integer> row = new HashMap<>();
                for (String col: COPY_COL_NAMES) {
                    row.put(col, cur.getInt(cur.getColumnIndex(col)));
                }
                result.add(row);
            }
        }
        catch (SQLiteException e) {
            return null;
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Writes each map's password_entered to the row with the same pk_mst_gakkai, one update per
     * map; a map whose id has no row changes nothing. A null database or list does nothing. Each
     * map needs both keys, since the id is unboxed to build the where argument.
     */
    public static void setPasswordEntereds(SQLiteDatabase db, List<Map<String, Integer>> passwordEntereds) {

        if (db == null || passwordEntereds == null) {
            return;
        }

        for (Map<String, Integer> row: passwordEntereds) {
            ContentValues values = new ContentValues();
            values.put(PASSWORD_ENTERED, row.get(PASSWORD_ENTERED));
            String whereClause = PK_MST_GAKKAI + " = ?";
            String[] whereValue = { Integer.toString(row.get(PK_MST_GAKKAI)) };
            db.update(MST_GAKKAI, values, whereClause, whereValue);
        }
    }
}
