/*
 * Shows one of four help pages in a WebView, chosen by an integer intent extra. onCreate reads a
 * JSON map of page URLs from an online setting, looks up the key for the chosen tab and loads that
 * URL, or falls back to WEB_URL when the entry is missing or empty. Both the title-bar back button
 * and the system back key go through onBackPressed, which closes the activity.
 */
package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import java.util.Map;

public class WebViewActivity extends Activity {
    private WebView mWebView;
    private TextView mTitle;
    /**
     * Name of the int intent extra; values 1 to 4 select the install, IP, questions and strategy
     * pages.
     */
    public static final String WEB_TAB = "WEB_TAB";
    /**
     * Fallback page loaded whenever the remote map has no usable URL for the selected tab.
     */
    public static final String WEB_URL = "http://forum.example/fans-fans.html";
    /**
     * Keys looked up in the remote JSON map, one per tab.
     */
    public static final String install_url = "install_url";
    public static final String showip_url = "showip_url";
    public static final String questions_url = "questions_url";
    public static final String strategy_url = "strategy_url";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = (WebView) findViewById(R.id.web_view);
        mTitle = (TextView)findViewById(R.id.title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without the extra, tab defaults to 1, so the install page is shown.
        int tab  = getIntent().getIntExtra(WEB_TAB,1);
        // Help page URLs come from the online settings as a JSON map
        String remote_json = SkyVoicePreferencesWrapper.getOnlineSetting(this,MyApplication.SKY_HELP);
        // A null or empty setting is parsed as "{}", so urlMap is an empty map rather than null,
        // and every lookup below returns null and falls back to WEB_URL.
        Map<String, String> urlMap = JSON.parseObject(TextUtils.isEmpty(remote_json) ? "{}" : remote_json, Map.class);
        // Any tab value outside 1 to 4 matches no case, leaving the title unset and nothing
        // loaded.
        switch (tab){
            case 1:
                mTitle.setText(R.string.web_title_install);
                mWebView.getSettings().setJavaScriptEnabled(true);
                // Setting a plain WebViewClient keeps link navigation inside this WebView instead
                // of handing it to an external browser.
                mWebView.setWebViewClient(new WebViewClient());
                // isEmpty covers both an absent key (null) and an empty string, so
                // {"install_url":""} also loads WEB_URL.
                if(TextUtils.isEmpty(urlMap.get(install_url))){
                    mWebView.loadUrl(WEB_URL);
                } else {
                    mWebView.loadUrl(urlMap.get(install_url));
                }
                break;
            case 2:
                mTitle.setText(R.string.web_title_ip);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient());
                if(TextUtils.isEmpty(urlMap.get(showip_url))){
                    mWebView.loadUrl(WEB_URL);
                } else {
                    mWebView.loadUrl(urlMap.get(showip_url));
                }
                break;
            case 3:
                mTitle.setText(R.string.setting_item_wenti);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient());
                if(TextUtils.isEmpty(urlMap.get(questions_url))){
                    mWebView.loadUrl(WEB_URL);
                } else {
                    mWebView.loadUrl(urlMap.get(questions_url));
                }
                break;
            case 4:
                mTitle.setText(R.string.setting_item_gonglue);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient());
                if(TextUtils.isEmpty(urlMap.get(strategy_url))){
                    mWebView.loadUrl(WEB_URL);
                } else {
                    mWebView.loadUrl(urlMap.get(strategy_url));
                }
                break;

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The title-bar back button calls this too, so both paths end the activity the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
