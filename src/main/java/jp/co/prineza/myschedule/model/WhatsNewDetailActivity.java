/*
 * Shows one news page by appending detail.php with the news id extra to the base URL; a missing
 * extra gives news_id=0.
 */
package jp.co.prineza.myschedule.model;

/**
 * 1件のお知らせのページを表示する画面。お知らせIDは {@link GCMIntentService#INTENT_NEWS_ID} で受け取る。
 */
public class WhatsNewDetailActivity extends WhatsNewActivity {

    @Override
    protected String getStartUrl(String loginId) {
        return getNewsUrl() + "detail.php?news_id=" + getIntent().getIntExtra(GCMIntentService.INTENT_NEWS_ID, 0);
    }
}
