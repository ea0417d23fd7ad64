/*
 * Stores nine pipe-separated tips in suggest_phone, opens the main screen and reads the five
 * suggestion TextViews. AndroidHost.swipe on fragment_main then moves between the tips page and
 * the remote page. The last left swipe leaves the remote page in front, so a fresh activity can
 * show whether that choice was stored.
 */
package com.obbetia.lafite.demobile;

import android.view.View;
import android.widget.TextView;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The home page shows the suggest_phone tips in pairs; a swipe left shows the remote page, a swipe right the
 * tips again; the page last shown is the one the next start shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private static String text(DemobileActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void swipesSwitchPagesAndTheLastPageIsRemembered() {
        // Nine tips fill five slots: a/b, c/d, e/f and g/h form pairs joined by a newline, and the
        // odd ninth tip i stands alone in the fifth.
        SkyVoicePreferencesWrapper.setOnlineSetting(AndroidHost.app(), "suggest_phone", "a|b|c|d|e|f|g|h|i");
        AndroidHost.provideService();
        DemobileActivity main = AndroidHost.show(DemobileActivity.class, null).get();
        View tips = main.findViewById(R.id.show_tip), remote = main.findViewById(R.id.rl_remote);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // The "|" in String.join only builds one string to compare; these pipes are not the ones
        // in the setting.
        assertEquals("a\nb|c\nd|e\nf|g\nh|i", String.join("|", text(main, R.id.sug_one), text(main, R.id.sug_two),
                text(main, R.id.sug_three), text(main, R.id.sug_four), text(main, R.id.sug_five)));

        // A negative offset swipes left to the remote page; +300 swipes right back to the tips.
        AndroidHost.swipe(main.findViewById(R.id.fragment_main), -300);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(View.VISIBLE, remote.getVisibility());
        AndroidHost.swipe(main.findViewById(R.id.fragment_main), 300);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, remote.getVisibility());
        // Ends on the remote page, so the restart below expects that page and not the default
        // tips.
        AndroidHost.swipe(main.findViewById(R.id.fragment_main), -300);

        DemobileActivity again = AndroidHost.show(DemobileActivity.class, null).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_remote).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.show_tip).getVisibility());
    }
}
