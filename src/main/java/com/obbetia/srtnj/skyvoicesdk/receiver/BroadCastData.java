/*
 * Holds the action names, permission name and extra keys that SkyBroadCastUtils and the receivers
 * must match exactly. Changing any one of these strings cuts the link between the sending and
 * receiving sides.
 */
package com.obbetia.srtnj.skyvoicesdk.receiver;

public class BroadCastData {

    public static final String SKY_SRT_VOICE_INIT_ACTION = "com.obbetia.srtnj.voice.init.action";
    public static final String SKY_SRT_VOICE_SCENES_ACTION = "com.obbetia.srtnj.voice.scenes.action";
    public static final String SKY_SRT_VOICE_RELEASE_ACTION = "com.obbetia.srtnj.voice.release.action";
    public static final String SKY_SRT_VOICE_CMD_ACTION = "com.obbetia.srtnj.voice.cmd.action";
    /** 只有持有此权限（同签名）的应用才能发送 SKY_SRT_VOICE_CMD_ACTION */
    public static final String SKY_SRT_VOICE_CMD_PERMISSION = "com.obbetia.srtnj.voice.permission.CMD";

    public static final String SKY_SRT_VOICE_SCENES_CMD = "SKY_SRT_SCENES_CMD";


    /**
     * Bundle key for the parcelable SkyScenesInfo sent with the scenes action.
     */
    public static final String SCENES_KEY = "scenes_key";
    public static final String APP_ID = "app_id";

    /**
     * Extra that carries the command text; SkyVoiceReceiver drops the broadcast when this extra is
     * missing or empty.
     */
    public static final String SCENES_CMD_KEY = "scenes_cmd_key";
    public static final String SCENES_CMD_INTENT = "scenes_cmd_intent";

}
