/*
 * Shows a seminar web site in a WebView and reacts to links and scripts on its pages. The base URL
 * comes from settings according to the seminar type, and a login page or an edit page for a login
 * ID is appended to it. Custom URL schemes clicked on pages from the same origin as that base
 * launch the QR reader, open a session screen, or start a password-checked text PDF download. The
 * download runs through a retained fragment, which reports back through listener callbacks that
 * open the file or show alerts. Alerts are shown only while resumed, and a JavaScript bridge saves
 * the page's login ID into settings.
 */
package jp.co.prineza.myschedule.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import jp.co.prineza.myschedule.asynctask.FileDownloadToPublicAsyncTask;
import jp.co.prineza.myschedule.asynctask.OnFileDownloadListener;
import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.dbaccess.TrnSession;
import jp.co.prineza.myschedule.dto.Tuple3;
import jp.co.prineza.myschedule.fragment.AlertDialogFragment;
import jp.co.prineza.myschedule.fragment.FileDownloadShowRFragment;
import jp.co.prineza.myschedule.fragment.OnCheckPasswordListener;
import jp.co.prineza.myschedule.model.util.AlertDialogOnPasswordListener;
import jp.co.prineza.myschedule.model.util.ContentRUtils;
import jp.co.prineza.myschedule.model.util.FileUtils;
import jp.co.prineza.myschedule.model.util.GakkaiPasswordChecker;
import jp.co.prineza.myschedule.model.util.MyScheProgressDialog;
import jp.co.prineza.myschedule.model.util.ResourceConverter;
import jp.co.prineza.myschedule.model.util.StringUtils;
import jp.co.prineza.myschedule.model.util.UiUtils;

/**
 * Implements the download-result, alert-dialog, progress-cancel and password-check listener
 * interfaces, so every background result returns to this activity on the callbacks below.
 */
public class LuncheonActivity  extends FragmentActivity implements OnFileDownloadListener,
        AlertDialogFragment.AlertDialogListener, DialogInterface.OnCancelListener,  OnCheckPasswordListener {
    /**
     * Seminar types stored under INTENT_TYPE; createIntent rejects any other value, and onCreate
     * treats anything but TYPE_SECOND_LUNCHEON as TYPE_LUNCHEON.
     */
    public static final int TYPE_LUNCHEON = 1;
    public static final int TYPE_SECOND_LUNCHEON = 2;
    private static final String INTENT_TYPE = "luncheon_type";
    private static final String INTENT_TITLE = "title";
    private static final String INTENT_TEXT = "text";

    /**
     * Request codes: 1 and 2 come back through onActivityResult, 3 travels with an alert dialog
     * and returns in onDismiss, and 4 is the code checked in onPasswordPassed.
     */
    private final int REQUEST_GET_QRCODE = 1;
    private final int REQUEST_FILE_CHOOSER = 2;
    private final int REQUEST_PDF_SAVE_DOWNLOAD = 3;
    private final int REQUEST_IC_TEXT_DOWNLOAD = 4;
    /**
     * Base URL, filled lazily by getStartUrl from settings and kept for the activity's life; page
     * names are appended to it with no separator, and isStartPathOrigin compares against it.
     */
    private String CurrentStartPath_ = null;
    /**
     * Set lazily by setContents; null means the no-connection message is showing or the activity
     * is gone, and the reload button then rebuilds the page instead of reloading it.
     */
    private WebView WebView_ = null;
    private int mType;
    private String mTitle = null;

    /**
     * True only between onResume and onPause; the showAlertDialog helpers check it so that no
     * dialog is shown while the activity is not in the foreground.
     */
    private boolean mIsResumeState = false;

    private MyScheProgressDialog mProgressDialog;
    /**
     * Source URL of the current download; startPdfDownload needs it together with mDestinationUri.
     */
    private Uri mDownloadUri;
    /**
     * Where the download is written: a document picked through the system file picker on KitKat
     * and newer, or a file in the public downloads folder before that.
     */
    private Uri mDestinationUri;
    /**
     * Downloaded file kept on the pre-KitKat path until the alert dialog is dismissed, when
     * onDismiss opens it.
     */
    private Uri mInnerPdfUri;
    /**
     * URL of the text download that passed a password check, kept so that onPasswordPassed can
     * start it again.
     */
    private String mPendingICTextUrl;
    /**
     * Written in onPageStarted on the UI thread and read in onGetLoginId, which the WebView calls
     * on its own thread, hence volatile.
     */
    private volatile String mPageUrl;

    /**
     * ランチョンセミナーとセカンドランチョンセミナーの起動Intentを作成する。
     *
     * type で指定されたランチョン種別で起動されるIntentを生成する。
     * ランチョン種別は{@link #TYPE_LUNCHEON}か{@link #TYPE_SECOND_LUNCHEON}を指定。
     * titleに画面タイトルの文字列を指定
     */
    public static Intent createIntent(Context context, int type, String title) {
        // パラメータチェック
        if (type != TYPE_LUNCHEON && type != TYPE_SECOND_LUNCHEON) {
            // An unknown type yields null, so callers must check the Intent before starting it.
            return null;
        }
        if (title == null || title.length() == 0) {
            // A null title is normalised to the empty string, so the extra is never null.
            title = "";
        }

        Intent intent = new Intent(context, LuncheonActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_TITLE, title);
        return intent;
    }

    /**
     * テキストを指定してこのクラスを起動するIntentを作成する。
     *
     * text がnullの場合はnullを返す。
     */
    public static Intent createIntent(Context context, String text) {
        // パラメータチェック
        if (text == null) {
            return null;
        }

        Intent intent = new Intent(context, LuncheonActivity.class);
        // Only the text extra is set, so onCreate falls back to TYPE_LUNCHEON and an empty title.
        intent.putExtra(INTENT_TEXT, text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luncheon_view);
        ResourceConverter.setLanguageFromPreferences(this);

        // ランチョンの種別とタイトルを取得する
        mType = TYPE_LUNCHEON;
        mTitle = "";
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt returns 0 when the extra is missing, so only an explicit TYPE_SECOND_LUNCHEON
            // changes the type.
            int type = bundle.getInt(INTENT_TYPE);
            if (type == TYPE_SECOND_LUNCHEON) {
                mType = type;
            }
            String title = bundle.getString(INTENT_TITLE);
            if (title != null && title.length() != 0) {
                mTitle = title;
            }
        }

        // PDFダウンロード中の場合は、プログレスダイアログを表示する
        FileDownloadShowRFragment fragment = UiUtils.startFileDownloadShowRFragment(this);
        // When the retained download fragment reports a running task, for example after the
        // activity is recreated, the progress dialog is shown again so the user can still cancel
        // it.
        if (fragment != null && fragment.isRunning()) {
            showProgressDialog();
        }

        setHeader();
        // Passing null makes getStartUrl use the login ID saved in settings.
        setBody(getStartUrl(null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WebView_ != null) {
            WebView_.onResume();
        }
        mIsResumeState = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (WebView_ != null) {
            WebView_.onPause();
        }
        mIsResumeState = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (WebView_ != null) {
            // From API 18 a blank page is loaded to stop the content; older versions use clearView
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                WebView_.loadUrl("about:blank");
            } else {
                WebView_.clearView();
            }
        }
        WebView_ = null;

        // Dismissed here so a dialog left open during a download does not outlive the activity.
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String text;

        // Anything other than RESULT_OK, such as the user backing out of the QR reader or the
        // picker, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_QRCODE:
                    // The QR reader returns the scanned text under "text"; it is used as the login
                    // ID in the start URL, and the page reloads with it.
                    text = data.getStringExtra("text");
                    if (text != null && !text.isEmpty()) {
                        setBody(getStartUrl(text));
                    }
                    break;
                case REQUEST_FILE_CHOOSER:
                    if (data != null) {
                        // The picked document becomes the destination; startPdfDownload also needs
                        // mDownloadUri, which downloadPdfFile set before opening the picker.
                        mDestinationUri = data.getData();
                        startPdfDownload();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancelledDownload(Tuple3<Integer, String, Uri> result) {
        cancelPdfDownload();
    }

    @Override
    public void onPreExecuteDownload() {
        showProgressDialog();
    }

    /**
     * result.first is a status: 0 carries the downloaded URI in result.third; 1 and -2 show an
     * error title and result.second, falling back to the timeout or server-response string when
     * that is empty; -3 shows a plain alert. Any other status shows nothing.
     */
    @Override
    public void onPostExecuteDownload(Tuple3<Integer, String, Uri> result) {
        dismissProgressDialog();

        Context context = getApplicationContext();

        if (result == null) {
            // On any failure the partly written destination is deleted before the alert is shown.
            FileUtils.deleteUri(context, mDestinationUri);
            showAlertDialog(11);
            return;
        }

        switch (result.first) {
            case 0:
                // ダウンロードしたファイルを表示する
                final Uri uri = result.third;
                if (uri == null) {
                    FileUtils.deleteUri(context, mDestinationUri);
                    showAlertDialog(11);
                    break;
                }
                if (mDestinationUri != null) {
                    // From KitKat the destination is a picked document, so its display name is
                    // looked up and handed with the downloaded URI to getFileUriForOpen to get the
                    // URI to open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 新しければファイルを開く
                        Uri fu = uri;
                        String destName = FileUtils.getFileName(context, mDestinationUri);
                        if (!StringUtils.isEmpty(destName)) {
                            fu = FileDownloadToPublicAsyncTask.getFileUriForOpen(uri, destName);
                        }
                        final Uri fUri = fu;
                        // 少し遅らせてファイルを開く
                        Handler handler = new Handler();
                        // The file is opened 500 ms later on the main thread rather than
                        // immediately.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFile(fUri);
                            }
                        }, 500);
                    } else {
                        // ダウンロードアプリに登録する
                        int errorCode = ContentRUtils.registerToDownloadApp(context, mDestinationUri);
                        if (errorCode == 0) {
                            // ダウンロードアプリに登録OK
                            mInnerPdfUri = uri;
                            // ユーザーにこのアプリで開くか問い合わせる
                            showAlertDialog(12, REQUEST_PDF_SAVE_DOWNLOAD);
                        } else {
                            // 一旦登録したものを消す。
                            FileUtils.deleteFile(new File(mDestinationUri.getPath()));
                            showAlertDialog(11);
                        }
                    }
                } else {
                    // 保存先が無い場合、このアプリで開こうとする
                    showFile(uri);
                }
                break;
            case 1:
                FileUtils.deleteUri(context, mDestinationUri);
                String timeoutTitle = getString(ResourceConverter.convertId(R.string.ja_downloadingFileErrorTitle));
                String timeoutMessage = getString(ResourceConverter.convertId(R.string.ja_timeoutConnect));
                showAlertDialog(timeoutTitle, StringUtils.isEmpty(result.second) ? timeoutMessage : result.second);
                break;
            case -2:
                FileUtils.deleteUri(context, mDestinationUri);
                String serverErrorTitle = getString(ResourceConverter.convertId(R.string.ja_downloadingFileErrorTitle));
                String serverErrorMessage = getString(ResourceConverter.convertId(R.string.ja_serverResponseError));
                showAlertDialog(serverErrorTitle, StringUtils.isEmpty(result.second) ? serverErrorMessage : result.second);
                break;
            case -3:
                FileUtils.deleteUri(context, mDestinationUri);
                showAlertDialog(11);
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(int requestCode) {
    }

    @Override
    public void onDismiss(int requestCode) {
        // Only dialogs tagged with REQUEST_PDF_SAVE_DOWNLOAD open the file, and only when the
        // pre-KitKat success path set both URIs.
        if (requestCode == REQUEST_PDF_SAVE_DOWNLOAD) {
            // Androidのダウンロードアプリに登録された場合
            if (    mDestinationUri != null
                    && mInnerPdfUri != null) {
                showFile(mInnerPdfUri);
            }
        }
    }

    /**
     * Cancelling the progress dialog cancels the running download task.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // ダウンロードをキャンセルする
        cancelPdfDownload();
    }

    // -----------------------
    // Private method
    // ------------------------
    /**
     * ヘッダーを設定する。
     */
    private void setHeader() {
        ImageView iv = (ImageView) findViewById(R.id.headerlefticon);
        MyResources.setHomeIconClick(this, iv);
        TextView tv = (TextView) findViewById(R.id.headertitle);
        tv.setText(mTitle);

        setHeaderRightIcon();
    }

    private void setHeaderRightIcon() {
        final int relId     = ResourceConverter.convertId(R.drawable.btn_reload);
        final int tapRelId  = ResourceConverter.convertId(R.drawable.btn_reload_tap);

        final ImageView iv  = (ImageView) findViewById(R.id.headerrighticon);
        iv.setImageResource(relId);

        // Swaps in the pressed image on touch and restores it on release or cancel; returning
        // false lets the click listener below still fire.
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageView) view).setImageResource(tapRelId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((ImageView) view).setImageResource(relId);
                        break;
                }
                return false;
            }
        });

        // With a live WebView the page's own pagereload() function is called; otherwise the start
        // page is rebuilt, which checks the connection again.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebView_ != null) {
                    WebView_.loadUrl("javascript:pagereload();");
                } else {
                    setBody(getStartUrl(null));
                }
            }
        });
    }

    /**
     * ボディー部を設定する。
     */
    private void setBody(String url) {
        // The connection is checked before every load; with no network the message is shown and
        // the WebView is dropped so the next reload rebuilds it.
        if (Common.isConnected(this) == true) {
            // ネット接続OKのとき
            setContents(url);
        } else {
            // ネット接続されていないとき、メッセージを表示する。
            showNoConnection();
            // WebViewは使用されないため破棄する。
            WebView_ = null;
        }
    }

    /*
    * url 表示させるWebページ
    */
    private void setContents(String url) {
        // ネット接続エラーメッセージ画面表示の場合、該当のViewを不可視にする
        View tv = findViewById(R.id.fullscreeMessage);
        // The message view exists only after showNoConnection has added it, so it may be null
        // here.
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }

        // プレグレスバーを表示
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // WebViewを表示する
        findViewById(R.id.webview).setVisibility(View.VISIBLE);
        // The WebView is configured only once; later calls go straight to loadUrl below.
        if (WebView_ == null) {
            // WebViewの設定をする
            WebView_ = (WebView) findViewById(R.id.webview);

            // JavaScriptの有効化
            WebSettings settings = WebView_.getSettings();
            settings.setJavaScriptEnabled(true);    // JavaScriptを許可する
            // Caching is disabled, so every load fetches the pages from the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //キャッシュを無効化
            //  縦のスクロールバーを表示する
            WebView_.setVerticalScrollbarOverlay(true);

            // ログインIDを受け取るためのハンドラーを設定
            JavaScriptInterface jsInterface = new JavaScriptInterface();
            // Exposed to pages as the object "Android", the name the script injected in
            // onPageFinished calls.
            WebView_.addJavascriptInterface(jsInterface, "Android");

            // WebViewにエラーの場合の処理を記述する処理
            WebView_.setWebViewClient(new WebViewClient() {
                // Set by onReceivedError, acted on in onPageFinished, and cleared there.
                boolean mIsError = false;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // プレグレスバーを表示
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    // Records the page being loaded so the JavaScript bridge can check which
                    // origin is calling it.
                    mPageUrl = url;

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading the URL; all three custom
                    // schemes are consumed even when the origin check fails, and other schemes
                    // load normally.
                    boolean result = false;
                    Uri uri = Uri.parse(url);
                    // The origin checked is the current page's URL, not the link target.
                    boolean fromStartPath = isStartPathOrigin(view.getUrl());
                    switch (uri.getScheme()) {
                        case "app-qrread":
                            if (fromStartPath) {
                                Intent intent = QRCodeReaderActivity.createIntent(getApplicationContext());
                                startActivityForResult(intent, REQUEST_GET_QRCODE);
                            }
                            result = true;
                            break;
                        case "app-session":
                            String sessionId = uri.getHost();
                            if (fromStartPath && sessionId != null) {
                                startSessionInfo(sessionId);
                            }
                            result = true;
                            break;
                        case "app-textdownload":
                            String sIdString = uri.getHost();
                            if (fromStartPath && !StringUtils.isEmpty(sIdString)) {
                                try {
                                    int sId = Integer.parseInt(sIdString);
                                    String fileName = TrnSession.getPdfFileName(getApplicationContext(), sId);
                                    if (!StringUtils.isEmpty(fileName)) {
                                        String httpUrl = getString(
                                                ResourceConverter.convertId(R.string.ja_textPdfUrl)) + fileName;
                                        // The download starts only after the conference password
                                        // check passes.
                                        checkAndDownloadICText(sId, httpUrl);
                                    }
                                } catch (SQLiteException e) {
                                    // 処理なし
                                } catch (NumberFormatException e) {
                                    // 処理なし
                                }
                            }
                            result = true;
                            break;
                        default:
                            // 処理なし
                    }
                    return result;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // プログレスバーを非表示にする。
                    findViewById(R.id.progressBar).setVisibility(View.GONE);

                    // After a load error the page is blanked, the message shown, the WebView
                    // dropped and the flag reset; otherwise, on start-origin pages only, a script
                    // reads the "loginid" field and passes it to onGetLoginId.
                    if (mIsError == true) {
                        // エラーの時、ネット接続エラーメッセージ画面を表示する。
                        WebView_.loadUrl("about:blank");
                        showNoConnection();
                        WebView_ = null;
                        mIsError = false;   // エラーフラグをクリアしておく。
                    } else if (isStartPathOrigin(url)) {
                        // エラーでない時はJavaScriptを呼び出す。
                        view.loadUrl("javascript:function getLoginId(){"
                                + "Android.onGetLoginId(document.getElementById(\"loginid\").value);"
                                + "}getLoginId();");
                    }
                }

                // エラーが起きたときの処理
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    mIsError = true;
                }
            });
            // Returning false from onJsAlert leaves page alerts to the WebView's default handling.
            WebView_.setWebChromeClient(new WebChromeClient() {
                  @Override
                  // WebView側でアラート等が発生した場合に呼ばれるメソッド
                  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                      // falseを返し、アラートはWebViewの標準処理に任せる。
                      return false;
                  }
            });
        }
        // url is empty when no base URL is configured.
        WebView_.loadUrl(url);
    }

    private void showNoConnection() {
        findViewById(R.id.webview).setVisibility(View.GONE);

        // The message view is inflated and added to topLayout only when none is found; otherwise
        // the existing one is made visible again.
        View tv = findViewById(R.id.fullscreeMessage);
        if (tv == null) {
            tv = getLayoutInflater().inflate(R.layout.text_fullscreen_view, null);
            int messageResId = ResourceConverter.convertId(R.string.ja_luncheonNoConnection);
            ((TextView)tv).setText(messageResId);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout)findViewById(R.id.topLayout)).addView(tv);
        }
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * @param loginId ログインID。指定されなかった場合は保存済みのログインIDを用いる
     * @return ログイン画面に飛ぶURL
     */
    private String getStartUrl( String loginId )
    {
        // The base URL is read from settings only while it is still unset, choosing the
        // second-luncheon entry by type.
        if( CurrentStartPath_ == null || CurrentStartPath_.length() == 0 )
        {
            if (mType == TYPE_SECOND_LUNCHEON) {
                CurrentStartPath_ = SysSettei.getSecondLuncheonUrl( this );
            } else {
                CurrentStartPath_ = SysSettei.getLuncheonUrl( this );
            }

            if( CurrentStartPath_ == null )
            {
                // With no configured base URL the result is the empty string.
                return "";
            }
        }

        if( loginId == null || loginId.length() == 0 )
        {
            // An empty or missing argument falls back to the saved login ID.
            loginId = SysSettei.getLuncheonLoginId( this );
        }

        if( loginId == null || loginId.length() == 0 )
        {
            // With no login ID at all, the login page is returned.
            return CurrentStartPath_ + "login.php";
        }
        else {
            // For login ID abc this gives the base URL followed by 1.php?login_id=abc&act=edit.
            return CurrentStartPath_ + "1.php?login_id=" + loginId + "&act=edit";
        }
    }

    /**
     * Same origin means equal scheme and host, both compared ignoring case, and equal ports; a
     * missing port parses as -1, so an explicit :443 does not match an omitted port.
     */
    private boolean isStartPathOrigin(String url) {
        String startPath = CurrentStartPath_;
        if (url == null || startPath == null || startPath.length() == 0) {
            return false;
        }
        Uri base = Uri.parse(startPath);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * The session ID is passed under the "text" extra.
     */
    private void startSessionInfo(String sessionId) {
        Intent intent = new Intent(this, SessionInfoActivity.class);
        intent.putExtra("text", sessionId);
        startActivity(intent);
    }

    private void checkAndDownloadICText(int sessionId, String url) {
        // セッションIDから学会IDを取得する
        int gakkaiId = TrnSession.getGakkaiId(this, sessionId);

        // パスワードをチェックする。
        GakkaiPasswordChecker gpChecker
                = new GakkaiPasswordChecker(this, gakkaiId,
                R.string.ja_passwordErrorTitle);
        final String fUrl = url;
        // Only a passed check starts the download; an invalid password or a cancel does nothing
        // here.
        gpChecker.setDialogInterfaceOnClickListener(new AlertDialogOnPasswordListener() {
            @Override
            public void onDialogPasswordPassed() {
                // パスワードの認証が通ればテキストダウンロードをする。
                downloadIcText(fUrl);
            }
            @Override
            public void onDialogPasswordInvalid() {
                // 処理なし
            }
            @Override
            public void onDialogNegativeClick() {
                // キャンセルの場合、なにもしない
            }
        });
        gpChecker.showPasswordCheckDialog();
    }

    private void downloadIcText(String url) {
        // Remembered so that onPasswordPassed can run the same download again.
        mPendingICTextUrl = url;
        downloadPdfFile(url);
    }

    private void downloadPdfFile(String url) {
        // ダウンロードしたファイルを保存するパスを取得する
        mDownloadUri = Uri.parse(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The picker suggests the URL's last path segment as the file name, and its result
            // arrives as REQUEST_FILE_CHOOSER.
            Intent i = UiUtils.createIntentFileCreateInSAF(mDownloadUri.getLastPathSegment());
            if (i != null) {
                startActivityForResult(i, REQUEST_FILE_CHOOSER);
            }
        } else {
            // Downloadアプリのパスを設定する
            try {
                // Before KitKat the destination is derived from the URL inside public Downloads; a
                // null file or an IOException ends in an alert.
                File destFile = FileUtils.getFileFromUriInPublicDownloads(mDownloadUri);
                if (destFile != null) {
                    mDestinationUri = Uri.fromFile(destFile);
                    startPdfDownload();
                } else {
                    showAlertDialog(11);
                }
            } catch (IOException e) {
                showAlertDialog(11);
            }
        }
    }

    private void showAlertDialog(int alertId) {
        // Skipped while not resumed, so an alert produced in the background is never shown.
        if (mIsResumeState) {
            UiUtils.showAlertDialog(this, alertId);
        }
    }

    private void showAlertDialog(String title, String message) {
        if (mIsResumeState) {
            UiUtils.showAlertDialog(this, title, message);
        }
    }

    private void showAlertDialog(int alertId, int requestCode) {
        if (mIsResumeState) {
            UiUtils.showAlertDialog(this, alertId, requestCode);
        }
    }

    private void startPdfDownload() {
        // The source and the destination must both be known before a download can start.
        if (    mDownloadUri == null
                || mDestinationUri == null) {
            return;
        }

        // PDFダウンロードを開始する
        FileDownloadShowRFragment fragment = UiUtils.findFileDownloadShowRFragment(this);
        if (fragment != null) {
            // Only one download runs at a time; a request while the task is running is ignored.
            if (!fragment.isRunning()) {
                fragment.startDownloadTask(getApplicationContext(), mDownloadUri, mDestinationUri);
            }
        }
    }

    private void showFile(Uri uri) {
        Context context = getApplicationContext();
        // Get the file name
        String fileName = uri.getLastPathSegment();
        // Only names that FileUtils recognises as PDF are opened; any other file is ignored
        // without a message.
        if (!StringUtils.isEmpty(fileName)) {
            // Open the pdf
            if (FileUtils.isPdf(fileName)) {
                Intent i = UiUtils.createIntentPdfView(context, uri);
                // resolveActivity checks that some app can show the PDF; if none can, an alert is
                // shown instead.
                if (i != null && i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                } else {
                    // Show message of failure to view the pdf
                    showAlertDialog(10);
                }
            }
        }
    }

    private void showProgressDialog() {
        // A new dialog is created on every call; it is cancellable, and cancelling it reaches
        // onCancel and stops the download.
        mProgressDialog = new MyScheProgressDialog(this);
        mProgressDialog.setCancellable(true);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.showProgressDialog(MyScheProgressDialog.DIALOG_MESSAGE_PDF_DOWNLOADING);
    }

    private void dismissProgressDialog() {
        // Null until a dialog has been shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismissProgressDialog();
        }
    }

    private void cancelPdfDownload() {
        // ダウンロードタスクを探して存在すれば中断する。
        FileDownloadShowRFragment fragment = UiUtils.findFileDownloadShowRFragment(this);
        if (fragment != null) {
            fragment.cancel();
        }
    }

    @Override
    public void onNegativeClick(DialogFragment dialog, int requestCode) {
        // 処理なし
    }

    @Override
    public void onPasswordPassed(DialogFragment dialog, int requestCode) {
        // 保留中のICテキストのダウンロードを実行する
        if (    requestCode == REQUEST_IC_TEXT_DOWNLOAD
                && !StringUtils.isEmpty(mPendingICTextUrl)) {
            // Reruns a remembered text download when a check with REQUEST_IC_TEXT_DOWNLOAD passes.
            downloadPdfFile(mPendingICTextUrl);
        }
    }

    /**
     * Unlike the showAlertDialog helpers, this alert is not gated on mIsResumeState.
     */
    @Override
    public void onPasswordInvalid(DialogFragment dialog, int requestCode) {
        // ダイアログを表示
        UiUtils.showAlertDialog(this, 13);
    }

    /**
     * ランチョンセミナーからプリファレンスにログインIDを保存する場合に用いられるハンドラ
     * ランチョンセミナー内で、JavaScriptからのコールバックを受け取るためのクラス。
     */
    class JavaScriptInterface {

        /**
         * ランチョンセミナー内のJavaScriptから、プリファレンスにログインIDを保存する場合にコールされるメソッド
         */
        @JavascriptInterface
        public void onGetLoginId(String idString) {
            // Empty values from the page are ignored.
            if( idString == null || idString.isEmpty() == true) {
                return;
            }
            // Accepts calls only while the loaded page is on the base URL's origin.
            if (!isStartPathOrigin(mPageUrl)) {
                return;
            }
            Context context = getApplicationContext();

            // The value "xxx" clears the saved login ID instead of saving it.
            if( idString.equals( "xxx") == true ) {
                // "xxx"の場合は、保存済みのログインIDを消しておく
                SysSettei.clearLuncheonLoginId( context );
            } else {
                // まだ保存されていなければ保存する。
                String dbLoginId = SysSettei.getLuncheonLoginId( context );
                // An already saved ID is never overwritten; a new one is stored as the luncheon,
                // e-poster and text-download login ID.
                if( dbLoginId == null || dbLoginId.isEmpty() == true) {
                    SysSettei.setLuncheonLoginId(context, idString);
                    SysSettei.setEPosterLoginId(context, idString);
                    SysSettei.setIcTextdlLoginId(context, idString);
                }
            }
        }
    }
}
