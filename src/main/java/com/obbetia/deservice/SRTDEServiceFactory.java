/*
 * Maps a service name to a new SRTDEService instance for the connect path, returning null for null
 * or unrecognised names; each call builds a fresh object.
 */
package com.obbetia.deservice;

import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDEAliveService;
import com.obbetia.deservice.oldservices.SRTDECommandService;
import com.obbetia.deservice.oldservices.SRTDEInfoService;
import com.obbetia.deservice.oldservices.SRTDEInputService;
import com.obbetia.deservice.oldservices.SRTDESensorService;

public class SRTDEServiceFactory {
    public static SRTDEService generalSRTDEService(String service) { // 生成不同的service用的
        if (service == null) {
            return null;
        }
        SRTDEService ret = null;
        if (service.equals("ServerService")) {
            ret = new SRTDEServerService();
        } else if (service.equals("AliveService")) {
            ret = new SRTDEAliveService();
        } else if (service.equals("CommandService")) {
            ret = new SRTDECommandService();
        } else if (service.equals("InfoService")) {
            ret = new SRTDEInfoService();
        } else if (service.equals("SkyInput")) {
            ret = new SRTDEInputService();
        } else if (service.endsWith("SkySensor")) {
            ret = new SRTDESensorService();
        }

        return ret;
    }
}
