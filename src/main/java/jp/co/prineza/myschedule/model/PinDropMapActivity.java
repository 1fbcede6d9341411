/*
 * Opens the parent image screen for the venue passed under "no". Before the parent's onCreate
 * reads the Intent, it copies that value to "pkMstKaijo" and adds "zumenId", a map number taken
 * from the venue's map file name in the database.
 */
package jp.co.prineza.myschedule.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class PinDropMapActivity extends KaijoKaisaiSessionImageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate時にgetIntent()でIntentを拾っているので、自分で作ったBundleで置き換えなければならない
		Bundle extras = getIntent().getExtras();
		// 会場ID
		int no = extras.getInt("no");
		// キー名は違うが同じ値
		extras.putInt("pkMstKaijo", no);
		// 地図NOも追加
		extras.putInt("zumenId", getZumenNo(no));
		// Intentにセット
		getIntent().putExtras(extras);
		// Runs after the extras are rewritten, because the parent reads them from getIntent() in
		// its own onCreate.
		super.onCreate(savedInstanceState);
	}

	private int getZumenNo(int no) {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
				getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		String mapFileName;
		Cursor cursor = null;
		try {
			cursor = mDB.query("mst_kaijo", new String[] {"map_file"}, "pk_mst_kaijo=?",
					new String[] {String.valueOf(no)}, null, null, null);
			// Reads the map_file column of the row whose key equals the venue number.
			cursor.moveToNext();
			mapFileName = cursor.getString(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mDB != null) {
				mDB.close();
			}
		}

		// ファイル名から不要な文字を削除する これで数字のだけが抜き出される
		mapFileName = mapFileName.replaceAll("[^0-9]", "");

		// 空文字ならば地図番号０とする。
		if ("".equals(mapFileName)) {
			// Only the digits of the file name are kept, so a12b.png gives 12 and 012 gives 12; a
			// name with no digits gives 0.
			return 0;
		}

		// Javaなので、先頭の 0 はINTに変換されるときに消される
		return Integer.parseInt(mapFileName);
	}

}
