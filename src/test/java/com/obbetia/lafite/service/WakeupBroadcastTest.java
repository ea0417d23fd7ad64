/*
 * Sends the wake-up action with a result extra through the application, so the receiver declared
 * in the manifest handles it. The first test checks that the receiver started
 * SkyLafiteMobileService. The second builds that service from the captured intent, runs
 * onStartCommand by hand and checks that a foreground notification was posted.
 */
package com.obbetia.lafite.service;

import android.content.Intent;

import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wake-up broadcast, received through the manifest's receiver, starts the service, in the foreground as
 * Android 8 and later require of a start from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupBroadcastTest {

    @Test
    public void wakeupBroadcastStartsTheService() {
        AndroidHost.app().sendBroadcast(new Intent("com.obbetia.srtnj.wakeup.audio.data").putExtra("result", "你好"));
        // Lets the queued broadcast be delivered before the started-service queue is read.
        AndroidHost.run(100);
        Intent started = shadowOf(AndroidHost.app()).getNextStartedService();
        assertEquals(SkyLafiteMobileService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void wakeupStartPutsTheServiceInTheForeground() {
        AndroidHost.app().sendBroadcast(new Intent("com.obbetia.srtnj.wakeup.audio.data").putExtra("result", "你好"));
        AndroidHost.run(100);
        Intent started = shadowOf(AndroidHost.app()).getNextStartedService();
        SkyLafiteMobileService service = Robolectric.buildService(SkyLafiteMobileService.class, started).get();
        // A service built with Robolectric does not get onStartCommand by itself, so it is invoked
        // directly, with start id 1.
        service.onStartCommand(started, 0, 1);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
