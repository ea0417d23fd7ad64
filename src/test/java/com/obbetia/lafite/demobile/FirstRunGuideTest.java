/*
 * Drives the first-run guide through its two steps on the main screen and checks where each guide
 * layer sits by comparing window coordinates. guide() takes the guide as the top child of the
 * content frame. onScreen() turns a view into its top and bottom edge in window pixels. The title
 * guide's top must meet the action bar's bottom, and the speak guide's bottom must meet the speak
 * button's top. A second start of the activity then proves the shown-once state outlives the first
 * instance.
 */
package com.obbetia.lafite.demobile;

import android.view.View;
import android.view.ViewGroup;

import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * At first run the guide dims the screen and points below the title bar; a tap brings the guide for the speak
 * bar, placed above it; a tap removes it. The next start shows no guide.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGuideTest {

    /** The guide layer over the content, or null. */
    private static ViewGroup guide(DemobileActivity main) {
        // The activity's own layout is taken as the first child of android.R.id.content, so any
        // further child counts as the guide layer; with one child this returns null.
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        return content.getChildCount() > 1 ? (ViewGroup) top : null;
    }

    /**
     * Returns {top, bottom} in window pixels; a view at y 120 with height 48 gives {120, 168}.
     */
    private static int[] onScreen(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new int[]{xy[1], xy[1] + view.getHeight()};
    }

    @Test
    public void guidesShowOnceInTurn() {
        AndroidHost.provideService();
        DemobileActivity main = AndroidHost.show(DemobileActivity.class, null).get();
        ViewGroup title = guide(main);
        View bar = main.findViewById(R.id.actionBar);
        // The check is polled for up to 3000 ms because the guide child is only placed after
        // layout runs.
        assertTrue(AndroidHost.waitFor(() -> title.getChildAt(0).getVisibility() == View.VISIBLE
                && onScreen(title.getChildAt(0))[0] == onScreen(bar)[1], 3000));
        assertEquals(main.getString(R.string.highlight_title_tip), AndroidHost.texts(title).get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_rl_mask).getVisibility());

        // A click on the layer itself, not on a button inside it, moves on to the next guide.
        title.performClick();
        ViewGroup speak = guide(main);
        View speakBar = main.findViewById(R.id.speak_start);
        assertTrue(AndroidHost.waitFor(() -> speak.getChildAt(0).getVisibility() == View.VISIBLE
                && onScreen(speak.getChildAt(0))[1] == onScreen(speakBar)[0], 3000));
        assertEquals(main.getString(R.string.highlight_voice_tip), AndroidHost.texts(speak).get(0));
        assertEquals(View.GONE, main.findViewById(R.id.id_rl_mask).getVisibility());
        speak.performClick();
        assertEquals(null, guide(main));

        // run(300) lets delayed posts execute, so a guide added late would still be caught before
        // the null check.
        DemobileActivity again = AndroidHost.show(DemobileActivity.class, null).get();
        AndroidHost.run(300);
        assertEquals(null, guide(again));
    }
}
