/*
 * Shows a fixed web page in a full-screen WebView with JavaScript enabled, and closes when the
 * back row is tapped. onCreate drops the title bar before inflating the layout, then initView
 * looks up both views, configures the WebView, loads the page and wires the back row to finish.
 */
package com.lorvavik.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;

public class AboutLorvavikActivity extends BaseActivity {
    private WebView money_webview;
    private static final String mUrl = "https://www.shop.example/mobile/time-coin.html";
    private LinearLayout ll_back_about;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_about_lorvavik);
        initView();


    }

    private void initView() {
        money_webview = (WebView) findViewById(R.id.lorvavik_webview);
        ll_back_about = (LinearLayout) findViewById(R.id.ll_back_about);
        WebSettings mWebSettings = money_webview.getSettings();
        //设置支持javascript脚本
        mWebSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to an external browser.
        money_webview.setWebViewClient(new WebViewClient());
        // 4.4及以上开启WebView调试
        if (Build.VERSION.SDK_INT >= 19) {
            // This static switch applies to every WebView in the app process, not only this one,
            // and the method exists only from API 19.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        money_webview.loadUrl(mUrl);

        ll_back_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
