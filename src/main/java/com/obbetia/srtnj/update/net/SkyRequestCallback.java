package com.obbetia.srtnj.update.net;

/**
 * Result of a request to the update server. reason 1: no newer version; 8: a failed or refused
 * check.
 */
public interface SkyRequestCallback<T> {
    public void onRequestSuccess(T t);

    public void onRequestError(int reason, String msg);
}
