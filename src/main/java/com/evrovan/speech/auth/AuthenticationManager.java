package com.evrovan.speech.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.speech.utils.LogUtil;

/**
 * Stand-in for the speech SDK's licence check. The SDK verifies the application's speech credentials (meta-data
 * com.evrovan.speech.appid and com.evrovan.speech.accesskey) with its licence server; there is no such server here,
 * so the check always refuses: ERROR_NO_CREDENTIALS when the credentials are not declared, ERROR_REFUSED when they
 * are. Each authenticate call ends in exactly one onAuthenticationError, on the calling thread.
 */
public class AuthenticationManager {

    public static final int ERROR_NO_CREDENTIALS = -301;
    public static final int ERROR_REFUSED = -302;

    private AuthenticationListener listener;

    public AuthenticationManager(AuthenticationListener listener, Context context) {
        this.listener = listener;
    }

    public void authenticate(Context context) {
        String appId = null, accessKey = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                appId = meta.getString("com.evrovan.speech.appid");
                accessKey = meta.getString("com.evrovan.speech.accesskey");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(accessKey)) {
            LogUtil.loge("AuthenticationManager # appid or accesskey missing");
            listener.onAuthenticationError(ERROR_NO_CREDENTIALS, "appid or accesskey missing in meta-data");
        } else {
            LogUtil.loge("AuthenticationManager # no licence server to verify the credentials");
            listener.onAuthenticationError(ERROR_REFUSED, "credentials not verified: no licence server");
        }
    }
}
