/*
 * Opens Settings from the main screen and works each row by view id or by its visible string
 * through AndroidHost.clickText. Stored values are read back through CommonSharedPreference, and
 * requested permissions through the activity shadow. The switch clicks depend on their order,
 * because each click expects the opposite of the value before it and the matching toast. Screens
 * opened by rows are caught with AndroidHost.front, and the two help rows are told apart by the
 * WEB_TAB extra on the intent.
 */
package com.obbetia.lafite.demobile;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.lafite.connect.CommonSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's settings icon opens Settings; the vibrate and key-tone switches are stored and toasted;
 * the permission row asks for RECORD_AUDIO; About, FAQ (help tab 3) and tips (help tab 4) open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesAreStoredAndRowsOpenTheirScreens() {
        AndroidHost.provideService();
        DemobileActivity main = AndroidHost.show(DemobileActivity.class, null).get();
        main.findViewById(R.id.settings).performClick();
        SettingsActivity settings = AndroidHost.front(SettingsActivity.class, 3000).get();

        CheckBox vibrate = (CheckBox) settings.findViewById(R.id.btn_vibrate);
        CheckBox ringtone = (CheckBox) settings.findViewById(R.id.btn_ringtone);
        // Fresh defaults: vibrate starts off and the key tone starts on.
        assertFalse(vibrate.isChecked());
        assertTrue(ringtone.isChecked());
        // Vibrate on shows vibrate1, key tone off shows ringtone2, and vibrate off again shows
        // vibrate2.
        vibrate.performClick();
        assertTrue(StandInTv.toastShows(settings.getString(R.string.setting_item_vibrate1), 1000));
        assertTrue(CommonSharedPreference.getVibrateSetting(settings));
        ringtone.performClick();
        assertTrue(StandInTv.toastShows(settings.getString(R.string.setting_item_ringtone2), 1000));
        assertFalse(CommonSharedPreference.getringtoneSetting(settings));
        // The second vibrate click covers the off direction of the same switch.
        vibrate.performClick();
        assertTrue(StandInTv.toastShows(settings.getString(R.string.setting_item_vibrate2), 1000));
        assertFalse(CommonSharedPreference.getVibrateSetting(settings));

        AndroidHost.clickText(settings.getWindow().getDecorView(), settings.getString(R.string.setting_permission));
        // assertArrayEquals requires RECORD_AUDIO alone, with no other permission in the same
        // request.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);

        AndroidHost.clickText(settings.getWindow().getDecorView(), settings.getString(R.string.setting_about));
        // Only reaching About is checked; nothing on that screen is read.
        AndroidHost.front(SettingsAboutActivity.class, 1000);
        AndroidHost.clickText(settings.getWindow().getDecorView(), settings.getString(R.string.setting_item_wenti));
        // A default of 0 makes a missing extra fail, since help tabs run 1 to 4.
        assertEquals(3, AndroidHost.front(WebViewActivity.class, 1000).get().getIntent().getIntExtra("WEB_TAB", 0));
        AndroidHost.clickText(settings.getWindow().getDecorView(), settings.getString(R.string.setting_item_gonglue));
        Intent tips = AndroidHost.front(WebViewActivity.class, 1000).get().getIntent();
        assertEquals(4, tips.getIntExtra("WEB_TAB", 0));
    }
}
