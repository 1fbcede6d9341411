/*
 * Shows ePoster content full screen in a WebView, loading the URL from the launching intent after
 * appending the stored login id and a device parameter. The WebViewClient handles links: an
 * "app-logout" scheme link clears the stored ePoster login id and closes the screen. An http(s)
 * link or download whose last path segment ends in m3u8 goes to VideoPlayActivity instead. Load
 * errors replace the WebView with a message, which is an offline text when there is no connection.
 * A later clean load restores the WebView. The eposter-update preference is set true each time
 * content is shown and false on every pause.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.prineza.myschedule.common.FullScreenWebChromeClient;
import jp.co.prineza.myschedule.dbaccess.SysSettei;
import jp.co.prineza.myschedule.model.util.FileUtils;
import jp.co.prineza.myschedule.model.util.PreferencesUtils;
import jp.co.prineza.myschedule.model.util.ResourceConverter;

public class PosterVideoBrowserActivity extends Activity {

	/**
	 * Chooses which full-screen pair runs in onCreate and onResume: the video pair hides only the
	 * status bar, and the poster pair also hides the navigation bar.
	 */
	private final boolean IS_EPOSTER_VIDEO = true;	// trueで動画用、falseでポスター用の全画面表示

	/**
	 * Created on the first showContents call, so it stays null when onCreate finds no connection.
	 * onDestroy destroys it and sets it back to null.
	 */
	private WebView WebView_ = null;	// WebView本体
	/**
	 * Created together with the WebView. It is used to leave custom full-screen video on pause or
	 * close, and it gets the first chance to consume the back key.
	 */
	private FullScreenWebChromeClient mFSWebChromeClient = null;	// fullscreenに対応するWebChromeClient

	/** WebViewClient */
	private WebViewClient WebViewClient_ = new WebViewClient() {

		/** エラーメッセージ */
		private String mReceivedErrorMessage = null;

		/** ページ読込時 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			// Clears the previous page's error so onPageFinished only reacts to errors from this
			// load.
			mReceivedErrorMessage = null;
			super.onPageStarted(view, url, favicon);
		}

		/** ページ切替リンク選択時 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();

			// Returning true stops the WebView from loading the custom-scheme URL itself.
			if(scheme.equals("app-logout")) {
				// ePosterログアウト
				Context context = getApplicationContext();
				SysSettei.clearEPosterLoginId(context);
				finish();
				ret = true;

			} else if(scheme.equals("http") || scheme.equals("https")) {
				String fileName = uri.getLastPathSegment();
				// Non-m3u8 http(s) links return false, so the WebView loads them normally.
				if(isM3u8(fileName)) {
					startVideoPlayer(uri);
					ret = true;
				}
			}

			return ret;
		}

		/** 画面読み込みエラー */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only the description is kept; onPageFinished decides how to show it.
			mReceivedErrorMessage = description;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/** 画面読み込み終了 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Context context = view.getContext();

			findViewById(R.id.progressBar).setVisibility(View.GONE);
			// Connectivity is checked at finish time, so a failed load while offline shows the
			// offline text rather than the raw error description.
			if(mReceivedErrorMessage != null) {
				if(!Common.isConnected(context)) {
					showNoConnection();
				} else {
					showError(mReceivedErrorMessage);
				}
			} else {
				View errorView = findViewById(R.id.errorMessage);	// オフライン表示からの自動復帰
				// The error view exists only after a first error inflated the stub, hence the null
				// check.
				if(errorView != null && errorView.getVisibility() == View.VISIBLE) {
					errorView.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}
			}
			super.onPageFinished(view, url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(IS_EPOSTER_VIDEO) {
			setFullScreen14ForVideo();
		} else {
			setFullScreen14ForPoster();
		}

		setContentView(R.layout.poster_video_browser_view);

		ResourceConverter.setLanguageFromPreferences(this);
		setCloseBtn();

		Intent intent = getIntent();
		Uri uri = intent.getData();
		String url = (uri != null) ? addEPosterQuery(this, uri.toString()) : "";
		showBody(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(IS_EPOSTER_VIDEO) {
			setFullScreenForVideo();
		} else {
			setFullScreenForPoster();
		}

		// Still null if the screen opened offline.
		if(WebView_ != null) {
			WebView_.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mFSWebChromeClient != null) {
			mFSWebChromeClient.onHideCustomView();
		}
		if(WebView_ != null) {
			WebView_.onPause();
		}
		// Pairs with the true set in showBody, so the flag is true only between showing content
		// and the next pause.
		PreferencesUtils.setEposterUpdate(getApplicationContext(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebView();
		WebView_ = null;
		mFSWebChromeClient = null;
	}

	/**
	 * バックキーの特別処理
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves custom full-screen video, then steps back in web history, and only
			// otherwise falls through to the default handling.
			if(mFSWebChromeClient != null && mFSWebChromeClient.onBackPressed()) {
				ret = true;
			} else {
				WebView webView = (WebView)findViewById(R.id.webview);
				if(webView.canGoBack()) {
					webView.goBack();
					ret = true;
				}
			}
		}
		if(ret == false) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * インテントの生成
	 *
	 * @param context 現在のコンテキスト
	 * @param url 動画URL
	 * @return インテント（引数不正の場合 null）
	 */
	public static Intent createIntent(Context context, String url) {
		// Returns null if either argument is null, so callers must check before starting it.
		Intent intent = null;
		if(context != null && url != null) {
			intent = new Intent(context, PosterVideoBrowserActivity.class);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
		}
		return intent;
	}

	/**
	 * IS_EPOSTER_VIDEOが true のとき
	 * 全画面表示（ステータスバーを消す）
	 * Android4.1未満用
	 */
	private void setFullScreen14ForVideo() {
		// Window flags must be set before setContentView. From API 16 on, setFullScreenForVideo in
		// onResume handles this instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {	// Android4.1以上はsetFullScreenForVideo()で対応
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * IS_EPOSTER_VIDEOが true のとき
	 * 全画面表示（ステータスバーを隠す）
	 * Android 4.1以上用
	 */
	private void setFullScreenForVideo() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {	// Android 4.1以上用
			View decorView = getWindow().getDecorView();
			// This flag is reapplied in every onResume, so the status bar is hidden again after
			// returning to the screen.
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * IS_EPOSTER_VIDEOが false のとき
	 * 全画面表示（ステータスバーを消す）
	 * Android4.3以下用
	 */
	private void setFullScreen14ForPoster() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {	// Android4.4以上はsetFullScreenForPoster()で対応
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * IS_EPOSTER_VIDEOが false のとき
	 * 全画面表示（ステータスバーとナビゲーションバーを隠す）
	 */
	private void setFullScreenForPoster() {
		View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	// Android4.4以上用
			// Sticky immersive mode lets a swipe reveal the bars briefly and then hides them again
			// automatically.
			int uiOptions
		      = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION	// Hide nav bar
		      | View.SYSTEM_UI_FLAG_FULLSCREEN	// Hide status bar
		      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;	// スワイプ（画面内部から外向きにタップ＆drag）でnavigation hideが解除されるが自動hide再生
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 閉じるボタンの処理
	 */
	private void setCloseBtn() {
		ImageView iv = (ImageView)findViewById(R.id.close);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves custom full-screen video before finishing so its view is released.
				if(mFSWebChromeClient != null) {
					mFSWebChromeClient.onHideCustomView();
				}
				finish();
			}
		});
	}

	/**
	 * コンテンツの表示
	 * @param url コンテンツのURL
	 */
	private void showBody(String url) {
		if(Common.isConnected(this)) {
			// The spinner is shown only for a non-empty URL, but the URL is loaded either way.
			if(url != null && url.length() != 0) {
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			}
			showContents(url);
		} else {
			showNoConnection();
		}
		PreferencesUtils.setEposterUpdate(getApplicationContext(), true);
	}

	/**
	 * 必要ならWebViewを初期化してからコンテンツを表示
	 * @param url コンテンツのURL
	 */
	private void showContents(String url) {
		// The WebView is set up on first use, then reused for later loads.
		if(WebView_ == null) {
			setInitialWebView();
		}
		WebView_.loadUrl(url);
	}

	/**
	 * WebViewの設定
	 */
	private void setInitialWebView() {
		// 設定
		WebView_ = (WebView)findViewById(R.id.webview);
		WebSettings settings = WebView_.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Passing true also removes the disk cache, so content is fetched fresh.
		WebView_.clearCache(true);

		// リスナ設定
		WebView_.setWebViewClient(WebViewClient_);
		WebView_.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				String fileName = uri.getLastPathSegment();
				// Downloads that are not m3u8 are ignored.
				if(isM3u8(fileName)) {
					startVideoPlayer(uri);
				}
			}
		});
		ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
		// videoLayout hosts the custom full-screen video view that the chrome client shows.
		mFSWebChromeClient = new FullScreenWebChromeClient(WebView_, videoLayout);
		WebView_.setWebChromeClient(mFSWebChromeClient);
	}

	/**
	 * オフライン表示
	 */
	private void showNoConnection() {
		int messageResId = ResourceConverter.convertId(R.string.ja_digitalPosterNoConnection);
		showError(getString(messageResId));
	}

	/**
	 * エラー表示
	 * @param errorMessage エラーメッセージ
	 */
	private void showError(String errorMessage) {
		findViewById(R.id.webview).setVisibility(View.GONE);
		View errorView = findViewById(R.id.errorMessage);
		// The first error inflates the stub and sets the text on the inflated view. Once a view
		// with the errorMessage id exists, it is reused and made visible again.
		if(errorView == null) {
			ViewStub viewStub = (ViewStub)findViewById(R.id.viewStub);
			View view = viewStub.inflate();
			if(view != null) {
				TextView tv = (TextView)view;
				tv.setText(errorMessage);
			}
		} else {
			TextView tv = (TextView)errorView;
			tv.setText(errorMessage);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * WebViewのクリア（アクティビティ終了時）
	 */
	private void clearWebView() {
		if(WebView_ != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {	// Android4.3以上
				// API 18 and later blank the page with about:blank, and older versions use
				// clearView, before destroy releases the WebView.
				WebView_.loadUrl("about:blank");
			} else {
				WebView_.clearView();
			}
			WebView_.destroy();
		}
	}

	/**
	 * ePoster用のクエリーを追加するメソッド
	 * @param context アプリケーションコンテキスト
	 * @param urlText URL
	 * @return クエリーを追加後のURL
	 */
	private static String addEPosterQuery(Context context, String urlText) {
		urlText = addEPosterLoginidQuery(context, urlText);
		// The device parameter is always appended with "&", after any login id.
		urlText += "&device=appli";
		return urlText;
	}

	/**
	 * ePosterのloginidクエリーを追加するメソッド
	 * @param context アプリケーションコンテキスト
	 * @param urlText URL
	 * @return クエリーを追加後のURL
	 */
	public static String addEPosterLoginidQuery(Context context, String urlText) {
		String loginid = SysSettei.getEPosterLoginId(context);
		// A null or empty stored id leaves the URL unchanged.
		if(loginid != null && !loginid.isEmpty()) {
			urlText += "&loginid=" + loginid;
		}
		return urlText;
	}

	private boolean isM3u8(String fileName) {
		boolean isM3u8 = false;
		String ext = FileUtils.getExtension(fileName);
		if(ext != null) {
			// The comparison ignores case, so "list.M3U8" matches. A name with no extension gives
			// false.
			isM3u8 = ext.toLowerCase().equals("m3u8");
		}
		return isM3u8;
	}

	private void startVideoPlayer(Uri uri) {
		Intent intent = VideoPlayActivity.createIntent(getApplicationContext(), uri);
		// The player starts only when VideoPlayActivity returns an intent.
		if(intent != null) {
			startActivity(intent);
		}
	}
}
