/*
 * Looks up the session whose primary key arrives as the "text" extra, then shows its name as the
 * header title and its hall's name. When a hall is found, it also offers a button that opens that
 * hall's map. The database is opened only for the length of onCreate. The cursor and the helper
 * are closed in finally, after Kaijo.getKaijoName has read through the same db. The button starts
 * PinDropMapActivity with the hall id as the "no" extra.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.prineza.myschedule.dbaccess.Kaijo;
import jp.co.prineza.myschedule.model.util.ResourceConverter;

/**
 * セッション（エクストラ "text" のセッションID）の名前と会場を表示し、会場の地図を開く画面。
 */
public class SessionInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_info_view);
        // The language must be loaded before convertId is called for the button label below.
        ResourceConverter.setLanguageFromPreferences(this);
        MyResources.setHomeIconClick(this, (ImageView) findViewById(R.id.headerlefticon));

        Button mapButton = (Button) findViewById(R.id.mapButton);
        // Hidden until a session with a hall is found, so the button is not offered when there is
        // no map to open.
        mapButton.setVisibility(View.GONE);
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.query("trn_session", new String[] {"session_name", "fk_mst_kaijo"}, "pk_trn_session=?",
                    new String[] {getIntent().getStringExtra("text")}, null, null, null);
            // No matching row, or a row with a NULL hall, leaves the title and hall name as laid
            // out and the button hidden.
            if (c.moveToFirst() && !c.isNull(1)) {
                // Final so the click listener can capture it after the cursor is closed.
                final int kaijoId = c.getInt(1);
                ((TextView) findViewById(R.id.headertitle)).setText(c.getString(0));
                ((TextView) findViewById(R.id.kaijoName)).setText(Kaijo.getKaijoName(db, kaijoId));
                mapButton.setText(ResourceConverter.convertId(R.string.ja_showMap));
                mapButton.setVisibility(View.VISIBLE);
                mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SessionInfoActivity.this, PinDropMapActivity.class);
                        intent.putExtra("no", kaijoId);
                        startActivity(intent);
                    }
                });
            }
        } finally {
            if (c != null) {
                c.close();
            }
            helper.close();
        }
    }
}
