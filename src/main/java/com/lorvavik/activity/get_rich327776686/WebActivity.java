/*
 * Opens a full-window WebView on the address saved under Constants.Url, with JavaScript on. The
 * address must already be saved when this screen starts; with nothing saved, loadUrl receives "".
 */
package com.lorvavik.activity.get_rich327776686;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvavik.R;

/**
 * Shows the page the app config names (Url), saved by MakeRichActivity before it starts this
 * screen.
 */
public class WebActivity extends Activity {
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        web_view = (WebView) findViewById(R.id.web_view);
        WebSettings mWebSettings = web_view.getSettings();
        // Lets scripts on the loaded page run.
        mWebSettings.setJavaScriptEnabled(true);
        // Links open inside this WebView, not in an outside browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(SharedPreferencesUtil.getString(this, Constants.Url, ""));
    }
}
