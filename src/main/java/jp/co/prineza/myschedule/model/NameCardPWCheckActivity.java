/*
 * Base for screens that log in through a web page; subclasses supply the title, the offline text,
 * the start URL and what to do with the reported login id. With no connection, onCreate shows a
 * full-screen message and stops. Otherwise it enables JavaScript, exposes the bridge as "Android"
 * and loads the start URL built from the saved luncheon login id. After each page load it injects
 * a script that sends the value of #loginid back into setAuthOk.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.model.util.ResourceConverter;

/**
 * WebページでログインIDを認証する画面。ページが報告したログインIDを {@link #setAuthOk(String)} に渡す。
 */
public abstract class NameCardPWCheckActivity extends Activity {

    protected abstract CharSequence getHeaderTitle();

    protected abstract CharSequence getNoConnectionText();

    /** ページがログインIDを報告したときの処理 */
    protected abstract void setAuthOk(String loginId);

    /** 保存済みのログインID（無ければ null か空文字）で開くURL */
    protected abstract String getStartUrl(String loginId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luncheon_view);
        ResourceConverter.setLanguageFromPreferences(this);

        MyResources.setHomeIconClick(this, (ImageView) findViewById(R.id.headerlefticon));
        ((TextView) findViewById(R.id.headertitle)).setText(getHeaderTitle());
        findViewById(R.id.headerrighticon).setVisibility(View.GONE);

        if (!Common.isConnected(this)) {
            showNoConnection();
            // Returns before the WebView is set up, so nothing is loaded.
            return;
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods annotated @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // Runs after each page load, so setAuthOk can be called once per page. If no
                // element has id loginid, the script throws inside the page and nothing is
                // reported.
                view.loadUrl("javascript:function getLoginId(){"
                        + "Android.onGetLoginId(document.getElementById(\"loginid\").value);"
                        + "}getLoginId();");
            }
        });
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Uses the luncheon login id for every subclass.
        webView.loadUrl(getStartUrl(SysSettei.getLuncheonLoginId(this)));
    }

    private void showNoConnection() {
        findViewById(R.id.webview).setVisibility(View.GONE);
        // Inflated with no parent, so the layout params are set explicitly before adding the view.
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.text_fullscreen_view, null);
        tv.setText(getNoConnectionText());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.topLayout)).addView(tv);
    }

    /** ページのJavaScriptからログインIDを受け取る */
    class JavaScriptInterface {

        @JavascriptInterface
        public void onGetLoginId(String idString) {
            // WebView calls bridge methods on a background thread, not the main thread, so
            // setAuthOk implementations must post any UI work.
            setAuthOk(idString);
        }
    }
}
