/*
 * Loads a web page into its WebView with JavaScript enabled, taking the title and address from the
 * bundle passed under BUNDLE.
 */
package com.pd.petdiary.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.view.base.BaseActivity;

/**
 * Shows the page of the bundle's WEB_URL under the bundle's TITLE. Links open in the same view.
 */
public class ActivityWebView extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps each navigation inside this WebView instead of sending the
        // link to a browser app.
        webView.setWebViewClient(new WebViewClient());
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        // Without a bundle, the title stays empty and no page is loaded.
        if (bundle != null) {
            tvTitle.setText(bundle.getString(Constant.IntentKeys.TITLE));
            webView.loadUrl(bundle.getString(Constant.IntentKeys.WEB_URL));
        }
    }
}
