/*
 * Adapts the NameCardPWCheckActivity login screen to the luncheon text download. It supplies the
 * header and no-connection texts and builds its URLs from the text-download auth base. A
 * successful login stores the ID as the luncheon and text-download login ID.
 */
package jp.co.prineza.myschedule.model;

import android.content.Context;

import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.model.util.ResourceConverter;
import jp.co.prineza.myschedule.model.util.StringUtils;

public class LuncheonICPWCheckActivity extends NameCardPWCheckActivity {

    @Override
    protected CharSequence getHeaderTitle() {
        return getText(ResourceConverter.convertId(R.string.ja_luncheonSeminar2));
    }

    @Override
    protected CharSequence getNoConnectionText() {
        return getText(ResourceConverter.convertId(R.string.ja_textDlNoConnection));
    }

    @Override
    protected void setAuthOk(String loginId) {
        // An empty login ID saves nothing, and unlike the luncheon bridge, the e-poster ID is left
        // untouched.
        if (!StringUtils.isEmpty(loginId)) {
            Context context = getApplicationContext();

            // ログイン情報を登録
            SysSettei.setLuncheonLoginId( context, loginId);
            SysSettei.setIcTextdlLoginId(context, loginId);
        }
    }

    /**
     * @param loginId ログインID
     * @return ログインIDが無ければログイン画面、あれば編集画面に飛ぶURL
     */
    @Override
    protected String getStartUrl( String loginId )
    {
        CharSequence defaultUrl = getText(ResourceConverter.convertId(R.string.ja_textDlAuthUrl));
        if (StringUtils.isEmpty(loginId)) {
            return defaultUrl + "textlogin.php";
        } else {
            // For login ID abc this gives the auth base followed by
            // 1_text.php?login_id=abc&act=edit.
            return defaultUrl + "1_text.php?login_id=" + loginId + "&act=edit";
        }
    }
}
