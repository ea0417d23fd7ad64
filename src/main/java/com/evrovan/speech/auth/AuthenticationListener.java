/*
 * Two callbacks: success, or an error code with its message.
 */
package com.evrovan.speech.auth;

public interface AuthenticationListener {

    void onAuthenticated();

    void onAuthenticationError(int errorCode, String errorMsg);
}
