/*
 * Menu screen. It labels the header and five buttons through ResourceConverter.convertId, which
 * maps the ja_ string ids, and sends every click through one switch in onClick to the matching
 * screen. The introduction screen opens on first launch. Labels, titles and the poster URL come
 * from converted string ids.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.model.util.ResourceConverter;
import jp.co.prineza.myschedule.model.util.StringUtils;

/**
 * メニュー画面。初回起動時は言語選択付きの紹介画面を開く。
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view);
        ResourceConverter.setLanguageFromPreferences(this);

        ((TextView) findViewById(R.id.headertitle)).setText(ResourceConverter.convertId(R.string.ja_icon_name));
        // setButton sets the text and also registers this activity as click listener; a button not
        // passed here does not respond.
        setButton(R.id.luncheonButton, R.string.ja_luncheonSeminar);
        setButton(R.id.secondLuncheonButton, R.string.ja_secondLuncheonSeminar);
        setButton(R.id.ePosterButton, R.string.ja_digitalPoster);
        setButton(R.id.textDownloadButton, R.string.ja_luncheonSeminar2);
        setButton(R.id.introductionButton, R.string.ja_introduction);

        // The savedInstanceState check stops a recreated activity, after rotation for example,
        // from opening the introduction again.
        if (savedInstanceState == null && IntroductionActivity.isFirstLaunch(this)) {
            startActivity(IntroductionActivity.createIntent(this, IntroductionActivity.MODE_LANGUAGE_CHANGE));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.luncheonButton:
                intent = LuncheonActivity.createIntent(this, LuncheonActivity.TYPE_LUNCHEON,
                        getLabel(R.string.ja_luncheonSeminar));
                break;
            case R.id.secondLuncheonButton:
                intent = LuncheonActivity.createIntent(this, LuncheonActivity.TYPE_SECOND_LUNCHEON,
                        getLabel(R.string.ja_secondLuncheonSeminar));
                break;
            case R.id.ePosterButton:
                // ePosterのログインが無ければ認証画面、あればePoster画面
                if (StringUtils.isEmpty(SysSettei.getEPosterLoginId(this))) {
                    intent = new Intent(this, PosterVPWCheckActivity.class);
                } else {
                    intent = PosterVideoBrowserActivity.createIntent(this, getLabel(R.string.ja_digitalPosterUrl));
                }
                break;
            case R.id.textDownloadButton:
                intent = new Intent(this, LuncheonICPWCheckActivity.class);
                break;
            // Covers the introduction button and any other view that has this listener.
            default:
                intent = IntroductionActivity.createIntent(this, IntroductionActivity.MODE_NO_LANGUAGE_CHANGE);
                break;
        }
        startActivity(intent);
    }

    private void setButton(int viewId, int labelId) {
        Button button = (Button) findViewById(viewId);
        button.setText(ResourceConverter.convertId(labelId));
        button.setOnClickListener(this);
    }

    /**
     * Converts a ja_ string id to the id for the current language, then reads that string; it is
     * used for screen titles and the poster URL.
     */
    private String getLabel(int resId) {
        return getString(ResourceConverter.convertId(resId));
    }
}
