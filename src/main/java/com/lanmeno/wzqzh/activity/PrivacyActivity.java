/*
 * Inflates its layout, then loads the notice page packed in the app's assets into the layout's
 * WebView; nothing else is set on the WebView.
 */
package com.lanmeno.wzqzh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanmeno.wzqzh.R;

/** The privacy notice, the same page that the login screen shows on first launch. */
public class PrivacyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        WebView webView = findViewById(R.id.privacy_web_view);
        webView.loadUrl("file:///android_asset/web/privacy.html");
    }
}
