/*
 * Covers LuncheonActivity, the web screen for the luncheon seminars. The tests check which start
 * URL and title each menu button gives, the offline message, and how the page's JavaScript bridge
 * and app- links drive the app. The helpers reach into the WebView shadow. link asks the client
 * whether it takes over a URL, and report fakes a page start followed by the bridge's login id
 * callback. QR reading is fed synthetic camera preview frames. Text download runs against a local
 * HttpServer on the port of the text PDF URL, going through the password dialog, the
 * create-document picker and the progress dialog to the saved file and the viewer intent.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import jp.co.prineza.myschedule.dbaccess.Gakkai;
import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.model.util.UiUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LuncheonActivityTest extends AppTestBase {

    /**
     * Prefix of the luncheon pages. Pages outside it neither save login ids nor start activities
     * from app- links, as the tests below check with example.org.
     */
    private static final String START = "http://localhost:18080/luncheon/";
    /**
     * Body the local server returns for s5.pdf; saved files are compared with it byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4 IC text".getBytes();

    private LuncheonActivity openLuncheon() {
        return open(startMain(), R.id.luncheonButton, LuncheonActivity.class);
    }

    private static WebViewClient client(Activity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static boolean link(Activity activity, String url) {
        // Returns true when the client handles the URL itself instead of letting the WebView load
        // it.
        return client(activity).shouldOverrideUrlLoading(webView(activity), url);
    }

    private static void report(Activity activity, String pageUrl, String loginId) {
        // onPageStarted comes first because the page URL it records decides whether the reported
        // id is accepted. The bridge call then follows as the page's script would make it.
        client(activity).onPageStarted(webView(activity), pageUrl, null);
        ((LuncheonActivity.JavaScriptInterface) shadowOf(webView(activity)).getJavascriptInterface("Android"))
                .onGetLoginId(loginId);
    }

    @Test
    public void startUrlAndTitleFollowTheButtonAndTheSavedLoginId() {
        MainActivity main = startMain();
        LuncheonActivity luncheon = open(main, R.id.luncheonButton, LuncheonActivity.class);
        // With no saved id the first button opens login.php. With "abc" saved, the second button
        // goes straight to the luncheon2 edit page with login_id=abc.
        assertEquals(START + "login.php", loadedUrl(luncheon));
        assertEquals(str(R.string.ja_luncheonSeminar), text(luncheon, R.id.headertitle));

        SysSettei.setLuncheonLoginId(app, "abc");
        LuncheonActivity second = open(main, R.id.secondLuncheonButton, LuncheonActivity.class);
        assertEquals("http://localhost:18080/luncheon2/1.php?login_id=abc&act=edit", loadedUrl(second));
        assertEquals(str(R.string.ja_secondLuncheonSeminar), text(second, R.id.headertitle));
    }

    @Test
    public void offlineShowsTheNoConnectionText() {
        offline();
        LuncheonActivity luncheon = openLuncheon();
        assertEquals(str(R.string.ja_luncheonNoConnection), text(luncheon, R.id.fullscreeMessage));
        // Offline, the WebView is removed from the layout and the full-screen message takes its
        // place.
        assertEquals(View.GONE, webView(luncheon).getVisibility());
    }

    @Test
    public void loginIdFromAPageOfTheStartOriginIsSavedOnce() throws Exception {
        // Without the annotation the page's script cannot reach the bridge (Android 4.2+).
        assertTrue(LuncheonActivity.JavaScriptInterface.class.getMethod("onGetLoginId", String.class)
                .isAnnotationPresent(JavascriptInterface.class));
        LuncheonActivity luncheon = openLuncheon();
        // A report from a page of another origin saves nothing.
        report(luncheon, "http://example.org/login.php", "zzz");
        assertNull(SysSettei.getLuncheonLoginId(app));

        // The first id reported from login.php is written to the luncheon id, the e-poster id and
        // the ic_textdl_login_id column.
        report(luncheon, START + "login.php", "abc");
        assertEquals("abc", SysSettei.getLuncheonLoginId(app));
        assertEquals("abc", SysSettei.getEPosterLoginId(app));
        assertEquals("abc", query("SELECT ic_textdl_login_id FROM sys_settei"));

        // Once an id is saved, a different id from a page of the origin leaves it unchanged. The
        // id "xxx" empties the luncheon id but leaves the e-poster id.
        report(luncheon, START + "1.php", "def");
        assertEquals("abc", SysSettei.getLuncheonLoginId(app));
        report(luncheon, START + "1.php", "xxx");
        assertEquals("", SysSettei.getLuncheonLoginId(app));
        assertEquals("abc", SysSettei.getEPosterLoginId(app));
    }

    @Test
    public void qrCodeReadFromThePreviewBecomesTheLoginId() throws Exception {
        LuncheonActivity luncheon = openLuncheon();
        // The app-qrread link is taken over and starts the reader for a result.
        assertTrue(link(luncheon, "app-qrread:read"));
        Intent readIntent = shadowOf(luncheon).getNextStartedActivityForResult().intent;
        QRCodeReaderActivity reader = start(QRCodeReaderActivity.class, readIntent);

        Camera camera = ReflectionHelpers.getField(reader, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized at 12 bits per pixel, the NV21 preview layout: width*height luma
        // bytes plus half as much chroma. For a 640x480 preview that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // An all-zero frame holds no code, so the reader keeps running.
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(reader.isFinishing());

        BitMatrix qr = new QRCodeWriter().encode("qr123", BarcodeFormat.QR_CODE, size.width, size.height);
        // The code is drawn only into the luma plane, the first width*height bytes, with dark
        // modules as 0 and light ones as 255; the chroma bytes stay zero.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded frame finishes the reader with RESULT_OK and puts the decoded text under the
        // "text" extra.
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals("qr123", result.getStringExtra("text"));

        // Handing that result back makes the page load 1.php with the code as login_id.
        shadowOf(luncheon).receiveResult(readIntent, Activity.RESULT_OK, result);
        assertEquals(START + "1.php?login_id=qr123&act=edit", loadedUrl(luncheon));
    }

    @Test
    public void sessionLinkShowsTheSessionAndItsHallMap() {
        // Adds hall 1 with its map image and a session 5 that refers to it, so the session screen
        // can show the hall and its map.
        sql("INSERT INTO mst_kaijo VALUES (1, 'Hall A', 'A', 'map01.png')");
        sql("INSERT INTO trn_session VALUES (5, 1, 1, 'Session X', 's5.pdf')");
        LuncheonActivity luncheon = openLuncheon();
        assertTrue(link(luncheon, "app-session://5"));
        SessionInfoActivity session = start(SessionInfoActivity.class, shadowOf(luncheon).getNextStartedActivity());
        assertEquals("Session X", text(session, R.id.headertitle));
        assertEquals("Hall A", text(session, R.id.kaijoName));

        PinDropMapActivity map = open(session, R.id.mapButton, PinDropMapActivity.class);
        assertEquals(1, map.getIntent().getIntExtra("no", 0));
        assertEquals("Hall A", text(map, R.id.headertitle));
    }

    @Test
    public void appLinksFromAnotherOriginStartNothing() {
        LuncheonActivity luncheon = openLuncheon();
        // After a page of another origin loads, app- links are still taken over (true) but start
        // no activity.
        webView(luncheon).loadUrl("http://example.org/");
        assertTrue(link(luncheon, "app-qrread:read"));
        assertTrue(link(luncheon, "app-session://5"));
        assertNull(shadowOf(luncheon).getNextStartedActivity());
    }

    private HttpServer pdfServer() throws Exception {
        // Listening on the port of the text PDF URL lets the app's download reach this server.
        // Only paths ending in /s5.pdf get the PDF; any other path gets a 404 with no body, which
        // is what length -1 means.
        int port = Uri.parse(str(R.string.ja_textPdfUrl)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/text/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/s5.pdf");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PDF.length : -1);
            if (found) {
                exchange.getResponseBody().write(PDF);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private void password(String password) {
        // The password dialog's custom view is its EditText. After OK is pressed, idle() runs the
        // queued check.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        input.setText(password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses a destination in the create-document picker and waits for the download to end. */
    private File download(LuncheonActivity luncheon, String pdfName) throws Exception {
        // The app asks for a destination through ACTION_CREATE_DOCUMENT titled with the PDF name.
        // The test answers with a file: URI of an empty file in the cache directory.
        Intent create = shadowOf(luncheon).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals(pdfName, create.getStringExtra(Intent.EXTRA_TITLE));
        File destination = new File(app.getCacheDir(), "chosen.pdf");
        assertTrue(destination.createNewFile());
        shadowOf(luncheon).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(destination)));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The download runs off the main thread. The loop polls the fragment UiUtils finds and
        // drains the main looper every 20 ms until it stops, then idles up to 500 ms more so that
        // completion can dismiss the progress dialog.
        while (UiUtils.findFileDownloadShowRFragment(luncheon).isRunning()) {
            Thread.sleep(20);
            idle();
        }
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(progress.isShowing());
        return destination;
    }

    @Test
    public void icTextDownloadAsksThePasswordThenSavesAndOpensThePdf() throws Exception {
        // The row gives Gakkai 1 the password "pw" and 0 in its last column, and with it the
        // download link asks for a password. The server-error test uses 1 there, and the picker
        // opens at once.
        sql("INSERT INTO mst_gakkai VALUES (1, 'Gakkai', 'pw', NULL, 0)");
        sql("INSERT INTO trn_session VALUES (5, 1, 1, 'Session X', 's5.pdf')");
        HttpServer server = pdfServer();
        try {
            LuncheonActivity luncheon = openLuncheon();
            assertTrue(link(luncheon, "app-textdownload://5"));
            // A wrong password shows the error alert and opens no picker.
            password("wrong");
            assertEquals(str(R.string.ja_passwordErrorTitle) + "|" + str(R.string.ja_passwordError), latestAlert());
            assertNull(shadowOf(luncheon).getNextStartedActivity());

            link(luncheon, "app-textdownload://5");
            password("pw");
            // After the right password Gakkai 1 counts as matched, and later links skip the
            // prompt.
            assertTrue(Gakkai.IsMatchedPassword(app, 1));
            File destination = download(luncheon, "s5.pdf");
            assertArrayEquals(PDF, Files.readAllBytes(destination.toPath()));
            // With no PDF viewer installed, the saved file leads to an alert with an empty title
            // and the viewer-not-found message.
            assertEquals("|" + str(R.string.ja_pdfViewerNotFound), latestAlert());

            // With a PDF viewer installed, the app's copy under the chosen name opens in it.
            IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
            pdf.addDataType("application/pdf");
            pdf.addDataScheme("file");
            pdf.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
            // Registering an activity with a view filter for application/pdf file: URIs makes the
            // package manager resolve a viewer.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
            // Comparing the shown-dialog counts proves the third link goes to the picker without
            // another password prompt.
            int dialogs = ShadowDialog.getShownDialogs().size();
            link(luncheon, "app-textdownload://5");
            assertEquals("no password asked again", dialogs, ShadowDialog.getShownDialogs().size());
            // Deleting the file lets the createNewFile assertion in download pass again.
            destination.delete();
            download(luncheon, "s5.pdf");
            Intent view = shadowOf(luncheon).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The viewer receives a file: URI whose last segment is the chosen name and whose
            // bytes equal the served PDF.
            assertEquals("chosen.pdf", view.getData().getLastPathSegment());
            assertArrayEquals(PDF, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
        } finally {
            // Stopping with no delay frees the port for the next test.
            server.stop(0);
        }
    }

    @Test
    public void serverErrorShowsItsMessageAndDeletesTheDestination() throws Exception {
        sql("INSERT INTO mst_gakkai VALUES (1, 'Gakkai', 'pw', NULL, 1)");
        sql("INSERT INTO trn_session VALUES (6, 1, 1, 'Session Y', 'missing.pdf')");
        HttpServer server = pdfServer();
        try {
            LuncheonActivity luncheon = openLuncheon();
            link(luncheon, "app-textdownload://6");
            File destination = download(luncheon, "missing.pdf");
            // The 404 shows its reason phrase "Not Found" under the download error title, and the
            // empty destination file is deleted.
            assertEquals(str(R.string.ja_downloadingFileErrorTitle) + "|Not Found", latestAlert());
            assertFalse(destination.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reloadAsksThePageAndHomeReturnsToTheMenu() {
        LuncheonActivity luncheon = openLuncheon();
        // The right header icon asks the page to reload through a javascript: URL calling
        // pagereload().
        luncheon.findViewById(R.id.headerrighticon).performClick();
        assertEquals("javascript:pagereload();", loadedUrl(luncheon));

        // The left header icon returns to the menu with CLEAR_TOP and finishes the luncheon
        // screen.
        Intent home = click(luncheon, R.id.headerlefticon);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(luncheon.isFinishing());
    }
}
