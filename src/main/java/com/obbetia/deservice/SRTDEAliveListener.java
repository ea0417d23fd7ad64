package com.obbetia.deservice;

/**
 * Told when a service's peer answers (onAlive) or has stopped answering (onDeAlive).
 */
public interface SRTDEAliveListener {

    void onAlive(SRTDEService service, SRTDEConnector.ConnTarget target);

    void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget target);
}
