/*
 * Shows a venue name in the header and a floor-plan image from assets, both chosen by int extras
 * from the launching intent.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import jp.co.prineza.myschedule.dbaccess.Kaijo;
import jp.co.prineza.myschedule.model.util.ResourceConverter;

/**
 * 会場（エクストラ "pkMstKaijo"）の図面（エクストラ "zumenId" の番号）を会場名の下に表示する画面。
 */
public class KaijoKaisaiSessionImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaijo_image_view);
        ResourceConverter.setLanguageFromPreferences(this);

        // getExtras() is null for an intent with no extras, which throws below; an absent key
        // gives 0 from getInt.
        Bundle extras = getIntent().getExtras();
        MyResources.setHomeIconClick(this, (ImageView) findViewById(R.id.headerlefticon));
        ((TextView) findViewById(R.id.headertitle)).setText(Kaijo.getKaijoName(this, extras.getInt("pkMstKaijo")));

        ImageView iv = (ImageView) findViewById(R.id.zumenImage);
        // For example, zumenId 3 opens zumen/zumen_3.png; if no such file exists, the image stays
        // empty.
        try (InputStream in = getAssets().open("zumen/zumen_" + extras.getInt("zumenId") + ".png")) {
            iv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // 図面が無ければ表示しない
        }
    }
}
