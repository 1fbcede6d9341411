/*
 * Swaps the WebView for the page's full-screen view. onShowCustomView hides the WebView and puts
 * the view into the video layout. onHideCustomView reverses that and tells WebView through the
 * stored callback. A non-null mCustomView marks the full-screen state that onBackPressed checks.
 */
package jp.co.prineza.myschedule.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * ページの全画面動画を、WebViewの代わりに videoLayout に表示する WebChromeClient。
 */
public class FullScreenWebChromeClient extends WebChromeClient {

    private final WebView mWebView;
    private final ViewGroup mVideoLayout;
    private View mCustomView;
    private CustomViewCallback mCallback;

    public FullScreenWebChromeClient(WebView webView, ViewGroup videoLayout) {
        mWebView = webView;
        mVideoLayout = videoLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is shown is refused at once through its own callback.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCallback = callback;
        mWebView.setVisibility(View.GONE);
        mVideoLayout.addView(view);
        mVideoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mVideoLayout.removeView(mCustomView);
        mVideoLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        // The field is cleared before the callback runs, so a call back into onHideCustomView from
        // there returns early.
        mCustomView = null;
        mCallback.onCustomViewHidden();
        mCallback = null;
    }

    /** 全画面動画を閉じたとき true */
    public boolean onBackPressed() {
        if (mCustomView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
