package com.obbetia.lafite.service.sogou;

import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;

/**
 * The voice SDK's shared types (PhoneDataType names go on the wire to the TV) plus the phone's
 * own. No abstract methods: SkyLafiteSougouControl implements this.
 */
public interface IBaseMobileLafites extends IBaseLafites {

    /**
     * Its ordinal crosses AIDL (onLafiteAppStatus) and is decoded with values()[i], so keep the
     * order.
     */
    enum LafiteAppStatus {
        UNINSTALL,
        INSTALLED,
        DOWNLOADING
    }
}
