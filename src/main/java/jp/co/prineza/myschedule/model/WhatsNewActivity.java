/*
 * Fills in the hooks of NameCardPWCheckActivity to show the news list page. The header text and
 * the no-connection text are taken in the display language. The start URL is the news base URL
 * plus index.php, and the login id is ignored.
 */
package jp.co.prineza.myschedule.model;

import jp.co.prineza.myschedule.model.util.ResourceConverter;

/**
 * お知らせ一覧のページを表示する画面。
 */
public class WhatsNewActivity extends NameCardPWCheckActivity {

    @Override
    protected CharSequence getHeaderTitle() {
        return getText(ResourceConverter.convertId(R.string.ja_whatsNew));
    }

    @Override
    protected CharSequence getNoConnectionText() {
        return getText(ResourceConverter.convertId(R.string.ja_whatsNewNoConnection));
    }

    @Override
    protected void setAuthOk(String loginId) {
        // お知らせのページはログインIDを扱わない
    }

    @Override
    protected String getStartUrl(String loginId) {
        return getNewsUrl() + "index.php";
    }

    protected String getNewsUrl() {
        return getString(ResourceConverter.convertId(R.string.ja_newsUrl));
    }
}
