/*
 * Loads a URL passed as an extra into a WebView and shows the page's own title in the header. Back
 * steps go through the page history before the screen closes. initData loads the URL and relies on
 * webView having been set in initWidgets.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianmeng.lianai.R;

/**
 * 网页：显示给定地址的页面，标题为网页标题
 */
public class UrlActivity extends BaseMFragmentActivity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, UrlActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_url;
    }

    @Override
    protected void initWidgets() {
        webView = findViewById(R.id.webView);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The header text follows whatever title the page reports, and it changes again on each
        // page the WebView loads.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
            }
        });
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A URL extra that was never set reaches loadUrl as null.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Both the system back key and the header's back button arrive here. History is unwound one
     * page at a time, and the activity closes only when the WebView has no earlier page left.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
