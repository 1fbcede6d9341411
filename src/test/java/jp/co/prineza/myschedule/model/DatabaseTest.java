/*
 * Checks the data layer against a fresh database. It confirms that the tables have the expected
 * columns and that the local luncheon start URLs are present. It covers how Gakkai treats dash
 * names, affiliation lists and stored password flags, and how Kaijo and TrnKoukoku answer on
 * missing rows. It also checks that PinDropMapActivity shows a different floor plan for different
 * map file names.
 */
package jp.co.prineza.myschedule.model;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import jp.co.prineza.myschedule.dbaccess.Gakkai;
import jp.co.prineza.myschedule.dbaccess.Kaijo;
import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.dbaccess.TrnKoukoku;
import jp.co.prineza.myschedule.dto.IdNameDto;
import jp.co.prineza.myschedule.dto.IdNamePassListDto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTestBase {

    @Test
    public void freshInstallCreatesEveryTableAndTheLocalStartUrls() {
        SQLiteDatabase db = new MySQLiteOpenHelper(app).getReadableDatabase();
        // Each query only has to compile; a missing table or column throws, and the cursor is
        // closed straight away.
        db.rawQuery("SELECT pk_mst_gakkai, gakkai_name, password, shozoku_gakkai, password_entered FROM mst_gakkai", null).close();
        db.rawQuery("SELECT pk_mst_kaijo, kaijo_name, kaijo_ryakumei, map_file FROM mst_kaijo", null).close();
        db.rawQuery("SELECT pk_trn_session, fk_mst_gakkai, fk_mst_kaijo, session_name, pdf_file_name FROM trn_session", null).close();
        db.rawQuery("SELECT pk_trn_endai, fk_trn_session FROM trn_endai", null).close();
        db.rawQuery("SELECT image_file, url, interval FROM trn_koukoku", null).close();
        db.close();
        // A fresh install already returns these local URLs and no login id.
        assertEquals("http://localhost:18080/luncheon/", SysSettei.getLuncheonUrl(app));
        assertEquals("http://localhost:18080/luncheon2/", SysSettei.getSecondLuncheonUrl(app));
        assertNull(SysSettei.getLuncheonLoginId(app));
    }

    @Test
    public void gakkaiRules() {
        // An empty table is not multi-society, and neither is a single row.
        assertFalse(Gakkai.isMultiGakkai(app));
        sql("INSERT INTO mst_gakkai VALUES (1, 'Society', 'p1', '2,3', 0)");
        assertFalse(Gakkai.isMultiGakkai(app));
        sql("INSERT INTO mst_gakkai VALUES (2, '-', NULL, NULL, 0)");
        sql("INSERT INTO mst_gakkai VALUES (3, '－', 'p3', '', 0)");
        // Three rows make it multi; societies 2 and 3 have the names '-' and full-width '－'.
        assertTrue(Gakkai.isMultiGakkai(app));

        assertEquals("Society", Gakkai.getFirstGakkaiName(app));
        // Both dash names read back as empty, the same as the missing id 9.
        assertEquals("", Gakkai.getGakkaiName(app, 2));
        assertEquals("", Gakkai.getGakkaiName(app, 3));
        assertEquals("", Gakkai.getGakkaiName(app, 9));

        sql("INSERT INTO trn_session VALUES (5, 1, 1, 'S', 's.pdf')");
        sql("INSERT INTO trn_session VALUES (6, 2, 1, 'T', 't.pdf')");
        sql("INSERT INTO trn_endai VALUES (10, 5)");
        sql("INSERT INTO trn_endai VALUES (11, 6)");
        // Endai 10 belongs to session 5 of society 1, so it resolves to (1, "Society").
        IdNameDto fromEndai = Gakkai.getGakkaiNameFromEndai(app, 10);
        assertEquals(1, fromEndai.getId());
        assertEquals("Society", fromEndai.getName());
        // Endai 11 leads to the dash-named society 2 and gives null, as does the unknown endai 99.
        assertNull(Gakkai.getGakkaiNameFromEndai(app, 11));
        assertNull(Gakkai.getGakkaiNameFromEndai(app, 99));

        SparseArray<IdNamePassListDto> passwords = Gakkai.getGakkaiPasswords(app);
        // The affiliation text '2,3' is split into ids; a NULL password reads as '' and an empty
        // affiliation text as no ids.
        assertArrayEquals(new int[] {2, 3}, passwords.get(1).getShozokuGakkaiIds());
        assertEquals("", passwords.get(2).getPassword());
        assertEquals(0, passwords.get(3).getShozokuGakkaiIds().length);

        // No society is unlocked until makeGakkaiPassOK stores the flag for its id.
        assertFalse(Gakkai.IsMatchedPassword(app, 1));
        assertFalse(Gakkai.isPassedPasswordSingleGakkai(app));
        Gakkai.makeGakkaiPassOK(app, 1);
        assertTrue(Gakkai.IsMatchedPassword(app, 1));
        // Unlocking society 1 also makes isPassedPasswordSingleGakkai true but leaves society 2
        // locked.
        assertTrue(Gakkai.isPassedPasswordSingleGakkai(app));
        assertFalse(Gakkai.IsMatchedPassword(app, 2));

        SQLiteDatabase db = new MySQLiteOpenHelper(app).getWritableDatabase();
        // Saves the entered flags, replaces every row, and restores the flags; the flag comes back
        // for id 1 and id 2 stays locked.
        List<Map<String, Integer>> entered = Gakkai.getPasswordEntereds(db);
        db.execSQL("DELETE FROM mst_gakkai");
        db.execSQL("INSERT INTO mst_gakkai VALUES (1, 'Society', 'p1', NULL, 0)");
        db.execSQL("INSERT INTO mst_gakkai VALUES (2, 'Other', 'p2', NULL, 0)");
        Gakkai.setPasswordEntereds(db, entered);
        db.close();
        assertTrue(Gakkai.IsMatchedPassword(app, 1));
        assertFalse(Gakkai.IsMatchedPassword(app, 2));

        // With the table gone, isMultiGakkai answers false rather than throwing.
        sql("DROP TABLE mst_gakkai");
        assertFalse(Gakkai.isMultiGakkai(app));
    }

    @Test
    public void kaijoAndKoukokuRules() {
        sql("INSERT INTO mst_kaijo VALUES (1, 'Main Hall', 'MH', 'map01.png')");
        assertEquals("Main Hall", Kaijo.getKaijoName(app, 1));
        assertEquals("MH", Kaijo.getkaijoRyakumei(app, 1));
        // Unknown halls give empty strings, not null.
        assertEquals("", Kaijo.getKaijoName(app, 2));
        assertEquals("", Kaijo.getkaijoRyakumei(app, 2));

        // With no ad rows there is no image pair and the interval is -1.
        assertNull(TrnKoukoku.getImageAndUrl(app));
        assertEquals(-1, TrnKoukoku.getIntervalSeconds(app));
        sql("INSERT INTO trn_koukoku VALUES ('ad1.png', 'http://localhost/ad1', 30)");
        sql("INSERT INTO trn_koukoku VALUES ('ad2.png', 'http://localhost/ad2', 5)");
        // With two rows, the ad1 row answers both calls.
        assertArrayEquals(new String[] {"ad1.png", "http://localhost/ad1"}, TrnKoukoku.getImageAndUrl(app));
        assertEquals(30, TrnKoukoku.getIntervalSeconds(app));
        sql("UPDATE trn_koukoku SET interval = 0");
        // A zero interval is also reported as -1.
        assertEquals(-1, TrnKoukoku.getIntervalSeconds(app));
    }

    /**
     * Opens the map screen for a hall through the "no" extra, as SessionInfoActivity does, and
     * checks that the header shows the hall name. Returns the colour of the top-left pixel of the
     * floor plan shown.
     */
    private int mapColor(int kaijoId) {
        PinDropMapActivity map = start(PinDropMapActivity.class,
                new Intent(app, PinDropMapActivity.class).putExtra("no", kaijoId));
        assertEquals(Kaijo.getKaijoName(app, kaijoId), text(map, R.id.headertitle));
        ImageView image = (ImageView) map.findViewById(R.id.zumenImage);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hallMapShowsTheFloorPlanNumberedInItsMapFile() {
        sql("INSERT INTO mst_kaijo VALUES (1, 'Hall A', 'A', 'map03.png')");
        sql("INSERT INTO mst_kaijo VALUES (2, 'Hall B', 'B', 'map.png')");
        // The map files map03.png and map.png must lead to these two different expected pixel
        // colours.
        assertEquals(0xFF009688, mapColor(1));
        assertEquals(0xFFFFEB3B, mapColor(2));
    }
}
