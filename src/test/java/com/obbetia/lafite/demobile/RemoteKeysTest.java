package com.obbetia.lafite.demobile;

import android.view.MotionEvent;
import android.view.View;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.CommonSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With no TV a key opens the device list; connected, the remote page (swipe) sends each key to the TV, a held
 * key repeats until released or the touch is cancelled, and the key sounds only while the
 * key-tone setting is on.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {
    private static final int[] KEYS = {R.id.volumeIncrease, R.id.volumeDecrease, R.id.dPadLeft, R.id.dPadUp,
            R.id.dPadRight, R.id.dPadCenter, R.id.dPadDown, R.id.back, R.id.home, R.id.menu};
    private static final String[] CODES = {"plus", "minus", "left", "up", "right", "ok", "down", "return", "home", "menu"};

    @Test
    public void keysReachTheTv() throws Exception {
        AndroidHost.provideService();
        DemobileActivity main = AndroidHost.show(DemobileActivity.class, null).get();
        DeviceListActivity list = StandInTv.listedTv();
        main.findViewById(R.id.home).performClick();
        AndroidHost.front(DeviceListActivity.class, 3000).get().finish();

        StandInTv.connectFrom(list);
        AndroidHost.swipe(main.findViewById(R.id.fragment_main), -300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_remote).getVisibility());

        int mark = StandInTv.log().length();
        for (int i = 0; i < KEYS.length; i++) {
            main.findViewById(KEYS[i]).performClick();
            assertTrue(CODES[i], StandInTv.printed("KEY " + CODES[i], mark, 3000));
            mark = StandInTv.log().indexOf("KEY " + CODES[i], mark);
        }

        // Held, the key repeats.
        final int from = mark;
        View up = main.findViewById(R.id.volumeIncrease);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(StandInTv.log().substring(from), AndroidHost.waitFor(() -> pluses(from) >= 3, 10000));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));

        // Held, then the touch is cancelled (the finger slides off): the repeat stops.
        final int held = StandInTv.log().length();
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(AndroidHost.waitFor(() -> pluses(held) >= 2, 10000));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        final int cancelled = StandInTv.log().length();
        assertFalse(AndroidHost.waitFor(() -> pluses(cancelled) >= 3, 2000));

        int sounds = AndroidHost.sounds();
        main.findViewById(R.id.home).performClick();
        assertEquals(sounds + 1, AndroidHost.sounds());
        CommonSharedPreference.setringtoneSetting(main, false);
        AndroidHost.run(100);
        main.findViewById(R.id.menu).performClick();
        assertEquals(sounds + 1, AndroidHost.sounds());
    }

    /** How many "KEY plus" the TV printed after mark. */
    private static int pluses(int mark) throws Exception {
        return StandInTv.log().substring(mark).split("KEY plus", -1).length - 1;
    }
}
