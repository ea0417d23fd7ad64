package com.obbetia.srtnj.skyvoicesdk.receiver;

public class BroadCastData {

    public static final String SKY_SRT_VOICE_INIT_ACTION = "com.obbetia.srtnj.voice.init.action";
    public static final String SKY_SRT_VOICE_SCENES_ACTION = "com.obbetia.srtnj.voice.scenes.action";
    public static final String SKY_SRT_VOICE_RELEASE_ACTION = "com.obbetia.srtnj.voice.release.action";
    public static final String SKY_SRT_VOICE_CMD_ACTION = "com.obbetia.srtnj.voice.cmd.action";

    public static final String SKY_SRT_VOICE_SCENES_CMD = "SKY_SRT_SCENES_CMD";


    public static final String SCENES_KEY = "scenes_key";
    public static final String APP_ID = "app_id";

    public static final String SCENES_CMD_KEY = "scenes_cmd_key";
    public static final String SCENES_CMD_INTENT = "scenes_cmd_intent";

}
