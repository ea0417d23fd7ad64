/*
 * Opens WebViewActivity for each help tab with a WEB_TAB extra and reads the URL its WebView last
 * loaded from the Robolectric shadow. help_key is stored as a fastjson object with one made-up URL
 * per key. Tab i+1 is matched against KEYS[i] and TITLES[i], so both arrays must stay in tab
 * order.
 */
package com.obbetia.lafite.demobile;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.lafite.AndroidHost;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help tabs 1-4 load the install, TV-IP, FAQ and tips URLs of the help_key setting; a tab whose URL is missing,
 * or no help_key at all, loads the fallback page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * Index 0 to 3 stands for tab 1 to 4, in the same order as TITLES.
     */
    private static final String[] KEYS = {"install_url", "showip_url", "questions_url", "strategy_url"};
    private static final int[] TITLES = {R.string.web_title_install, R.string.web_title_ip, R.string.setting_item_wenti,
            R.string.setting_item_gonglue};

    private static WebViewActivity tab(int tab) {
        return AndroidHost.show(WebViewActivity.class,
                new Intent(AndroidHost.app(), WebViewActivity.class).putExtra("WEB_TAB", tab)).get();
    }

    private static String loaded(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void tabsLoadTheHelpKeyUrls() {
        // No help_key has been stored yet at this point, so tab 2 must fall back to WEB_URL.
        assertEquals(WebViewActivity.WEB_URL, loaded(tab(2)));
        JSONObject urls = new JSONObject();
        for (String key : KEYS) {
            urls.put(key, "http://help.test/" + key);
        }
        SkyVoicePreferencesWrapper.setOnlineSetting(AndroidHost.app(), "help_key", urls.toJSONString());
        for (int i = 0; i < 4; i++) {
            WebViewActivity page = tab(i + 1);
            assertEquals(page.getString(TITLES[i]), ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals("http://help.test/" + KEYS[i], loaded(page));
        }
        // This JSON has an empty install_url and no strategy_url at all. Tab 1 therefore covers
        // the empty-value case, and tab 4 covers the missing-key case.
        SkyVoicePreferencesWrapper.setOnlineSetting(AndroidHost.app(), "help_key", "{\"install_url\":\"\"}");
        assertEquals(WebViewActivity.WEB_URL, loaded(tab(1)));
        assertEquals(WebViewActivity.WEB_URL, loaded(tab(4)));
    }
}
