package com.obbetia.deservice.api.def;

public class ObbetiaKeyMap {

    /**
     * Remote keys. The ordinal crosses AIDL and is decoded with values()[key], so the order is
     * fixed; new keys go at the end.
     */
    public enum ObbetiaKey {
        SKY_KEY_VOLUME_UP,
        SKY_KEY_VOLUME_DOWN,
        SKY_KEY_LEFT,
        SKY_KEY_UP,
        SKY_KEY_RIGHT,
        SKY_KEY_CENTER,
        SKY_KEY_DOWN,
        SKY_KEY_BACK,
        SKY_KEY_HOME,
        SKY_KEY_MENU,
        SKY_KEY_POWER
    }
}
