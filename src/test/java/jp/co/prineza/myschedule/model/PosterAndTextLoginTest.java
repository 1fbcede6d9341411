/*
 * Covers the e-poster and IC text login screens and the e-poster browser. report casts each login
 * screen's "Android" bridge to NameCardPWCheckActivity.JavaScriptInterface before calling it. The
 * tests check start URLs with and without a saved id, which ids each login saves, and the offline
 * text. In the browser they check that video URLs and downloads open VideoPlayActivity and that
 * app-logout clears the id. They also check that page errors show and clear, and that back first
 * closes a full-screen video before stepping back in history.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

import jp.co.prineza.myschedule.dbaccess.SysSettei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PosterAndTextLoginTest extends AppTestBase {

    /**
     * The cast throws ClassCastException unless the login screen's bridge is a
     * NameCardPWCheckActivity.JavaScriptInterface.
     */
    private static void report(Activity activity, String loginId) {
        ((NameCardPWCheckActivity.JavaScriptInterface) shadowOf(webView(activity))
                .getJavascriptInterface("Android")).onGetLoginId(loginId);
    }

    @Test
    public void ePosterLoginOpensItsPageAndSavesTheReportedId() {
        MainActivity main = startMain();
        PosterVPWCheckActivity login = open(main, R.id.ePosterButton, PosterVPWCheckActivity.class);
        assertEquals(str(R.string.ja_digitalPoster), text(login, R.id.headertitle));
        // With no id saved the button opens posterlogin.php.
        assertEquals("http://localhost:18080/eposter/posterlogin.php", loadedUrl(login));

        // An id reported on the e-poster login is saved as the luncheon id as well as the e-poster
        // id.
        report(login, "p1");
        assertEquals("p1", SysSettei.getLuncheonLoginId(app));
        assertEquals("p1", SysSettei.getEPosterLoginId(app));

        // With only the e-poster id cleared, the button opens the login screen again, which now
        // goes to the edit page with the remaining id p1.
        SysSettei.clearEPosterLoginId(app);
        login = open(main, R.id.ePosterButton, PosterVPWCheckActivity.class);
        assertEquals("http://localhost:18080/eposter/1_poster.php?login_id=p1&act=edit", loadedUrl(login));

        offline();
        login = open(main, R.id.ePosterButton, PosterVPWCheckActivity.class);
        assertEquals(str(R.string.ja_digitalPosterNoConnection), text(login, R.id.fullscreeMessage));
    }

    @Test
    public void ePosterBrowserPlaysVideosFollowsLinksAndLogsOut() {
        SysSettei.setEPosterLoginId(app, "p1");
        MainActivity main = startMain();
        // With an e-poster id saved, the button opens the browser directly, passing lang, loginid
        // and device.
        PosterVideoBrowserActivity browser = open(main, R.id.ePosterButton, PosterVideoBrowserActivity.class);
        assertEquals("http://localhost:18080/eposter/index.php?lang=ja&loginid=p1&device=appli", loadedUrl(browser));

        WebView web = webView(browser);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL ending in .M3U8, in upper case here, is taken over and opened in VideoPlayActivity
        // with the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:18080/v/talk.M3U8"));
        Intent video = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost:18080/v/talk.M3U8", video.getDataString());
        start(VideoPlayActivity.class, video);

        // The download listener sends an .m3u8 URL to the player the same way.
        shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:18080/v/b.m3u8", "", "", "", 0);
        assertEquals("http://localhost:18080/v/b.m3u8", shadowOf(browser).getNextStartedActivity().getDataString());
        // An ordinary page is left to the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:18080/poster/2.html"));
        assertEquals(null, shadowOf(browser).getNextStartedActivity());

        // app-logout: empties the e-poster id and finishes the browser, and the menu button leads
        // to the login screen again.
        assertTrue(client.shouldOverrideUrlLoading(web, "app-logout:"));
        assertEquals("", SysSettei.getEPosterLoginId(app));
        assertTrue(browser.isFinishing());
        assertEquals(PosterVPWCheckActivity.class.getName(),
                click(main, R.id.ePosterButton).getComponent().getClassName());
    }

    @Test
    public void ePosterBrowserShowsPageErrorsAndRecovers() {
        SysSettei.setEPosterLoginId(app, "p1");
        PosterVideoBrowserActivity browser = open(startMain(), R.id.ePosterButton, PosterVideoBrowserActivity.class);
        WebView web = webView(browser);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A started, error, finished sequence puts the error text in place of the hidden WebView.
        client.onPageStarted(web, "http://localhost:18080/x", null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "http://localhost:18080/x");
        client.onPageFinished(web, "http://localhost:18080/x");
        assertEquals("host not found", text(browser, R.id.errorMessage));
        assertEquals(View.GONE, web.getVisibility());

        // A clean started, finished pair hides the message and shows the WebView again.
        client.onPageStarted(web, "http://localhost:18080/y", null);
        client.onPageFinished(web, "http://localhost:18080/y");
        assertEquals(View.GONE, browser.findViewById(R.id.errorMessage).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        offline();
        // Offline, the error view shows the no-connection text rather than the WebView's error
        // description.
        client.onPageStarted(web, "http://localhost:18080/z", null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", "http://localhost:18080/z");
        client.onPageFinished(web, "http://localhost:18080/z");
        assertEquals(str(R.string.ja_digitalPosterNoConnection), text(browser, R.id.errorMessage));
    }

    @Test
    public void ePosterBackClosesTheFullScreenVideoThenStepsBackThenCloseEnds() {
        SysSettei.setEPosterLoginId(app, "p1");
        PosterVideoBrowserActivity browser = open(startMain(), R.id.ePosterButton, PosterVideoBrowserActivity.class);
        WebView web = webView(browser);
        ViewGroup videoLayout = (ViewGroup) browser.findViewById(R.id.videoLayout);
        // The one-element array lets the lambda record that the hide callback ran.
        boolean[] hidden = {false};
        // Showing a custom view puts it into videoLayout and hides the WebView.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(browser), () -> hidden[0] = true);
        assertEquals(1, videoLayout.getChildCount());
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(web).setCanGoBack(true);
        // With history available, the first back press only closes the video: the callback runs,
        // the layout empties, the WebView shows again and goBack is not called.
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        // With no video showing, back steps back once in the WebView's history.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        browser.findViewById(R.id.close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void icTextLoginOpensItsPageAndSavesTheIdButNotTheEPosterOne() {
        // The e-poster id "e0" is saved first, to show that the text login leaves it alone.
        SysSettei.setEPosterLoginId(app, "e0");
        MainActivity main = startMain();
        LuncheonICPWCheckActivity login = open(main, R.id.textDownloadButton, LuncheonICPWCheckActivity.class);
        assertEquals(str(R.string.ja_luncheonSeminar2), text(login, R.id.headertitle));
        assertEquals("http://localhost:18080/textdl/textlogin.php", loadedUrl(login));

        // "t1" goes to the luncheon id and the ic_textdl_login_id column only, and the next open
        // uses it for the edit page.
        report(login, "t1");
        assertEquals("t1", SysSettei.getLuncheonLoginId(app));
        assertEquals("t1", query("SELECT ic_textdl_login_id FROM sys_settei"));
        assertEquals("e0", SysSettei.getEPosterLoginId(app));
        login = open(main, R.id.textDownloadButton, LuncheonICPWCheckActivity.class);
        assertEquals("http://localhost:18080/textdl/1_text.php?login_id=t1&act=edit", loadedUrl(login));

        offline();
        login = open(main, R.id.textDownloadButton, LuncheonICPWCheckActivity.class);
        // Offline, the text login shows its own no-connection text.
        assertEquals(str(R.string.ja_textDlNoConnection), text(login, R.id.fullscreeMessage));
    }
}
