/*
 * Checks both directions of the scene broadcast SDK. The manager's init, scene update and release
 * calls each become a broadcast carrying the app id lafite-voice. A scene command addressed to
 * this package must reach both a live SkyVoiceActivity subclass and a live SkyVoiceService
 * subclass. Commands received are collected in a shared static list and sorted before comparison,
 * so the order in which activity and service get them does not matter.
 */
package com.obbetia.srtnj.skyvoicesdk;

import android.content.Intent;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.srtnj.skyvoicesdk.activity.SkyVoiceActivity;
import com.obbetia.srtnj.skyvoicesdk.data.SkyScenesInfo;
import com.obbetia.srtnj.skyvoicesdk.receiver.BroadCastData;
import com.obbetia.srtnj.skyvoicesdk.service.SkyVoiceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An app on the TV side announces itself and its scenes by broadcast and receives scene commands. */
@RunWith(RobolectricTestRunner.class)
public class SkyVoiceManagerTest {

    /**
     * Static so that the subclasses, which Android instantiates, can write to it; nothing here
     * clears it, so only one test may use it.
     */
    static final List<String> received = new ArrayList<>();

    public static class PlayerActivity extends SkyVoiceActivity {
        @Override
        public void onReceiverSencesCmd(String info) {
            received.add("activity " + info);
        }
    }

    public static class PlayerService extends SkyVoiceService {
        @Override
        public void onReceiverSencesCmd(String info) {
            received.add("service " + info);
        }
    }

    @Test
    public void broadcastsScenesAndReceivesCommands() {
        SkyVoiceManager.initSdk(AndroidHost.app());
        SkyVoiceManager.updateScenes(AndroidHost.app(), "playing", "播放");
        // This update with an empty scene id sends no broadcast, which is why three intents are
        // expected for four calls.
        SkyVoiceManager.updateScenes(AndroidHost.app(), "", "无");
        SkyVoiceManager.releaseSdk(AndroidHost.app());
        List<Intent> sent = shadowOf(AndroidHost.app()).getBroadcastIntents();
        // Order: index 0 is init, 1 carries the playing scene as a parcelable, and 2 is release.
        assertEquals(3, sent.size());
        assertEquals(BroadCastData.SKY_SRT_VOICE_INIT_ACTION + " lafite-voice", sent.get(0).getAction() + " " + sent.get(0).getStringExtra(BroadCastData.APP_ID));
        SkyScenesInfo scenes = sent.get(1).getParcelableExtra(BroadCastData.SCENES_KEY);
        assertEquals("lafite-voice playing 播放", scenes.getAppId() + " " + scenes.getSceneId() + " " + scenes.getSceneName());
        assertEquals(BroadCastData.SKY_SRT_VOICE_RELEASE_ACTION + " lafite-voice", sent.get(2).getAction() + " " + sent.get(2).getStringExtra(BroadCastData.APP_ID));

        ActivityController<PlayerActivity> activity = Robolectric.buildActivity(PlayerActivity.class).setup();
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        SkyVoiceManager.sendScenesCmd(AndroidHost.app(), AndroidHost.app().getPackageName(), "{\"cmdId\":\"next\"}");
        AndroidHost.run(100);
        // Once both receivers are destroyed, the previous command must reach neither of them, so
        // only the two next entries remain.
        activity.destroy();
        service.destroy();
        SkyVoiceManager.sendScenesCmd(AndroidHost.app(), null, "{\"cmdId\":\"previous\"}");
        AndroidHost.run(100);
        // Sorting puts activity before service, whatever the delivery order.
        Collections.sort(received);
        assertEquals("[activity {\"cmdId\":\"next\"}, service {\"cmdId\":\"next\"}]", received.toString());
    }
}
