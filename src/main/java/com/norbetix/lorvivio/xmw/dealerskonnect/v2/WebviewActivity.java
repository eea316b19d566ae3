package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

/**
 * Shows the web page whose address comes in the intent extra "url".
 */
public class WebviewActivity extends XMWActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
