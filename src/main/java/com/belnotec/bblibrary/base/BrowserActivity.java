/*
 * Hosts a WebView that loads the URL passed in the "params1" extra, with JavaScript and DOM
 * storage on and the page scaled to fit its width. The WebView keeps http and https links. Any
 * other scheme goes to the system as an ACTION_VIEW intent and is never loaded in the page. The
 * title bar text follows the page title, and the left title control closes the screen. onDestroy
 * tears the WebView down.
 */
package com.belnotec.bblibrary.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnotec.bblibrary.R;

/**
 * Shows the web page whose URL is in the String extra "params1", under the app's title bar. The
 * title shows the page title; back goes back in the page history first.
 */
public class BrowserActivity extends AppCompatActivity {
    private WebView mWebView;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_activity_browser);
        mTitleView = (TextView) findViewById(R.id.title_title_tv);
        // Cleared so that no text from the layout shows before onReceivedTitle supplies the page
        // title.
        mTitleView.setText("");
        findViewById(R.id.title_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.bb_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // tel:, mailto:, app schemes: hand over to the system
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ignored) {
                    // nothing can open it
                }
                // Returning true tells the WebView the URL is handled, so it never tries to load a
                // non-http scheme itself, even when no app could open it.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleView.setText(title == null ? "" : title);
            }
        });
        String url = getIntent().getStringExtra("params1");
        // With no extra or an empty one, the screen still opens and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // The chrome client is detached before destroy so that onReceivedTitle is no longer
            // delivered to this activity.
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            // The field is nulled, and onBackPressed checks it for null, so a late back press
            // skips the destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
