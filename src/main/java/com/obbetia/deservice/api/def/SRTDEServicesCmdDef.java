/*
 * Holds the DE command vocabulary as enum constants grouped by kind; a constant's name() is what
 * the device receives, so renaming a constant changes the wire message.
 */
package com.obbetia.deservice.api.def;

/**
 * DE commands. A constant's name is its wire string, and the enum that holds it decides the
 * message "type" (SRTDEExecutor), so a name belongs to one enum only.
 */
public class SRTDEServicesCmdDef {

    public enum SkyDEServiceCommandEnum {
        SKY_COMMAND_BLUETOOTH_SETTING,
        SKY_COMMAND_CALL_PLAYER,
        /**
         * This is sent verbatim as its wire string, so its spelling has to stay exactly as
         * written.
         */
        SKY_COMMAND_CHANG_SETTING,
        SKY_COMMAND_CLEAR_TV_DATA,
        SKY_COMMAND_CONNECT_AP,
        SKY_COMMAND_DGTV_SETTING,
        SKY_COMMAND_DISCONNECT_AP,
        SKY_COMMAND_DONGLE_SWITCH_SOURCE,
        SKY_COMMAND_DONGLE_SYSTEM_CTRL,
        SKY_COMMAND_EXEC_UPGRADE,
        SKY_COMMAND_FORGET_AP,
        SKY_COMMAND_GET_APPINFO,
        SKY_COMMAND_GET_DONGLEINFO,
        SKY_COMMAND_PLAYER_PLAY,
        SKY_COMMAND_REBOOT,
        SKY_COMMAND_SCREENSHOT,
        SKY_COMMAND_SET_CITYINFO,
        SKY_COMMAND_SET_MIRACAST,
        SKY_COMMAND_SET_SYSTEM_RESTORE,
        SKY_COMMAND_SET_UPGRADE,
        SKY_COMMAND_TV_RESET
    }

    /**
     * Info queries and settings results; SKY_SETTING_BLUETOOTH_RESULT and SKY_SYSTEM_SETTING lack
     * the SKY_INFO_ prefix but still belong here, and putting a name in a second enum as well
     * would make its message type ambiguous.
     */
    public enum SkyDEServiceInfoEnum {
        SKY_INFO_CONNECTAP_STATE,
        SKY_INFO_DISCONNECTAP_STATE,
        SKY_INFO_DONGLE_UPDATE,
        SKY_INFO_ENTRYPOINT,
        SKY_INFO_FORGETAP_STATE,
        SKY_INFO_GET_ABOUT,
        SKY_INFO_GET_APINFO,
        SKY_INFO_GET_APLIST,
        SKY_INFO_GET_CONNECTINFO,
        SKY_INFO_GET_DEVICEMAC,
        SKY_INFO_GET_DGTV_SETTING,
        SKY_INFO_GET_IPINFO,
        SKY_INFO_GET_PLAYDATA,
        SKY_INFO_GET_RESOURCEDATA,
        SKY_INFO_GET_UPGRADEDATA,
        SKY_INFO_SYSTEM_SETTING,
        SKY_SETTING_BLUETOOTH_RESULT,
        SKY_SYSTEM_SETTING
    }

    public enum SkyDEServiceInputEnum {
    }

    public enum SkyDESensorEnum {
    }

    public enum SkyDEServiceChannelEnum {
    }

    /** Payloads of SKY_COMMAND_CLEAR_TV_DATA, not commands. */
    public enum UserServiceCmdEnum {
        USERSERVICE_CMD_CLEAR_HISTORIES,
        USERSERVICE_CMD_CLEAR_FAVORITES
    }
}
