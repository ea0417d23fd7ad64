/*
 * Launches the app as the launcher would, waits up to 5 s for the main screen, and checks what the
 * splash and main screen leave behind. That means three online settings stored through
 * SkyVoicePreferencesWrapper, and the service start and binding recorded by the application
 * shadow. It also checks the settings icon, whose drawable is matched by the resource id the
 * shadow says it was created from. That check is polled, because the icon may change after the
 * screen is shown.
 */
package com.obbetia.lafite.demobile;

import android.content.Context;
import android.widget.ImageView;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.demobile.fragment.MainFragment;
import com.obbetia.lafite.service.SkyLafiteMobileService;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash pulls the three online settings from the server, then the main screen opens, starts and binds
 * the service, shows MainFragment, and marks the settings icon because the update server offers 3006 (> 3005).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashPullsSettingsThenMainScreenMarksUpdate() throws Exception {
        AndroidHost.provideService();
        Context app = AndroidHost.app();
        assertTrue(AndroidHost.launch().get() instanceof HomeActivity);
        DemobileActivity main = AndroidHost.front(DemobileActivity.class, 5000).get();
        assertEquals("用户交流QQ群：318 526 047", SkyVoicePreferencesWrapper.getOnlineSetting(app, "lafiteqq"));
        // split takes a regex, so the pipe is escaped; nine parts means nine tips.
        assertEquals(9, SkyVoicePreferencesWrapper.getOnlineSetting(app, "suggest_phone").split("\\|").length);
        assertTrue(SkyVoicePreferencesWrapper.getOnlineSetting(app, "help_key").contains("strategy_url"));

        // getNextStartedService takes the earliest recorded start, so the service must be the
        // first one started.
        assertEquals(SkyLafiteMobileService.class.getName(),
                shadowOf(AndroidHost.app()).getNextStartedService().getComponent().getClassName());
        assertFalse(shadowOf(AndroidHost.app()).getBoundServiceConnections().isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);

        final ImageView settings = (ImageView) main.findViewById(R.id.settings);
        assertTrue(AndroidHost.waitFor(() -> shadowOf(settings.getDrawable()).getCreatedFromResId()
                == R.drawable.btn_settings_update_selector, 5000));
    }
}
