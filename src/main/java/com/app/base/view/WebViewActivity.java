/*
 * Page that shows a web page with a title and address passed in through runActivity's extras. It
 * enables JavaScript and DOM storage and keeps navigation inside the WebView. It shows page-load
 * progress in a bar that hides at 100, and steps back through web history before leaving the
 * screen. The WebView is destroyed before the base class finishes destroying the activity.
 */
package com.app.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.base.BaseActivity;
import com.app.base.R;

/**
 * 显示网页（协议等），标题与地址由runActivity传入
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_URL = "extra_url";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mTitle;
    private String mUrl;

    /**
     * The title and address are stored under EXTRA_TITLE and EXTRA_URL, which beforeInitUI reads
     * back.
     */
    public static void runActivity(BaseActivity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_web_view;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        // Missing extras leave these null; a null address skips loading in initData.
        mTitle = bundle.getString(EXTRA_TITLE);
        mUrl = bundle.getString(EXTRA_URL);
    }

    @Override
    protected void initUI() {
        setTitle(mTitle);
        mWebView = findView(R.id.web_view);
        mProgressBar = findView(R.id.pb_web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A WebViewClient is set so that links open inside this WebView instead of being passed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays visible below 100 and is hidden once loading reports 100.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through page history first and closes the screen only when there is nothing
        // left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity still exists.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
