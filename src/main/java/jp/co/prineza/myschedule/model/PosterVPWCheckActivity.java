/*
 * Adapts the inherited authentication screen for the digital poster by supplying its header and
 * offline texts and its start URL. On a non-empty login id it stores that id as both the luncheon
 * and the ePoster login id.
 */
package jp.co.prineza.myschedule.model;

import android.content.Context;

import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.model.util.ResourceConverter;
import jp.co.prineza.myschedule.model.util.StringUtils;

/**
 * ePoster選択時に表示される認証画面
 *
 */
public class PosterVPWCheckActivity extends NameCardPWCheckActivity {

	@Override
	protected CharSequence getHeaderTitle() {
		return getText(ResourceConverter.convertId(R.string.ja_digitalPoster));
	}

	@Override
	protected CharSequence getNoConnectionText() {
		return getText(ResourceConverter.convertId(R.string.ja_digitalPosterNoConnection));
	}

	/**
	 * 認証OK時の処理
	 */
	@Override
	protected void setAuthOk(String loginId) {
		// An empty or null id stores nothing, so any earlier saved ids stay as they are.
		if(!StringUtils.isEmpty(loginId)) {
			Context context = getApplicationContext();
			SysSettei.setLuncheonLoginId(context, loginId);
			SysSettei.setEPosterLoginId(context, loginId);
		}
	}

	/**
	 * 認証画面のURLを取得
	 * @param loginId ログインID
	 * @return 認証画面のURL
	 */
	@Override
	protected String getStartUrl(String loginId) {
		String url = getText(ResourceConverter.convertId(R.string.ja_digitalPosterAuthUrl)).toString();
		if(!StringUtils.isEmpty(loginId)) {
			// The base URL is the resource text. A known id opens the edit page, for example id
			// "abc" gives base + "1_poster.php?login_id=abc&act=edit". Otherwise the login page is
			// opened.
			url += "1_poster.php?login_id="+loginId+"&act=edit";
		} else {
			url += "posterlogin.php";
		}
		return url;
	}
}
