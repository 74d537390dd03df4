/*
 * Shows a web page full screen: start() packs the url and title into intent extras, and onCreate
 * reads them back to set the window title and load the page in a WebView built in code.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 以给定标题在 WebView 中显示网页（用户协议、隐私条款）
 */
public class WebViewActivity extends Activity {

    public static void start(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
