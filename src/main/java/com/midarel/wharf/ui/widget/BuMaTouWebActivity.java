package com.midarel.wharf.ui.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;

/**
 * In-app web page (user agreement, introduction): loads the address passed under the "url" extra.
 */
public class BuMaTouWebActivity extends SimpleTitleActivity {

    private WebView webView;

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.app_name));
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_bumatou_web;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        webView = (WebView) findViewById(R.id.web_view);
        // Links open inside this screen instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
