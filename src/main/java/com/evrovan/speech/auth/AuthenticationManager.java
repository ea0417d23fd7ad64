package com.evrovan.speech.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.speech.utils.LogUtil;

/**
 * Checks that the application declares its speech credentials (meta-data
 * com.evrovan.speech.appid and com.evrovan.speech.accesskey). Each authenticate call ends in
 * exactly one callback, on the calling thread.
 */
public class AuthenticationManager {

    public static final int ERROR_NO_CREDENTIALS = -301;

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
            listener.onAuthenticated();
        }
    }
}
