package com.midarel.wharf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;

/**
 * Banner page of the home tab: shows the "recTitle" extra as title and loads the "recUrl" extra.
 */
public class AdvWebActivity extends SimpleTitleActivity {

    private String recTitle;
    private String recUrl;
    private WebView webView;

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, recTitle);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_adv_web;
    }

    @Override
    public void initData() {
        recTitle = getIntent().getStringExtra("recTitle");
        recUrl = getIntent().getStringExtra("recUrl");
    }

    @Override
    public void initUI() {
        webView = (WebView) findViewById(R.id.web_view);
        // Links open inside this screen instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(recUrl);
    }
}
