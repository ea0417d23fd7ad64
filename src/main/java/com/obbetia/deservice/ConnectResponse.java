package com.obbetia.deservice;

/**
 * Result of a connect. The order is part of the contract: the app compares ordinals with it.
 */
public enum ConnectResponse {
    CONNECTED,
    FAILED,
    REFUSED
}
