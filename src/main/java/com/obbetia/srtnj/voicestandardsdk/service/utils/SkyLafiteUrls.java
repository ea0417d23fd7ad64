/*
 * Holds the backend endpoint strings and builds request URLs by appending query values to them.
 * The fields are public static and not final, so a runtime reassignment is seen by every builder
 * and by callers that read them directly. Values are appended exactly as passed, without encoding.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * @function 语音服务URL地址
 */

public class SkyLafiteUrls {

    public static String SINA_STOCK_URL = "http://speech-backend.example/voiceService/third/GetStockInfo?stockname=";

    public static String GET_LOCATION_URL = "http://speech-backend.example/voiceService/third/GetLocation";

    public static String GET_TV_STATION_INFO_URL = "http://speech-backend.example/api/livechannel/getChannel?name=";

    public static String GET_SCENES_CMDS_URL = "http://speech-backend.example/api/apps/getAppScene";

    public static String GET_APP_PKG_URL = "http://speech-backend.example/api/search/getAppPkg?name=";

    public static String GET_DAYS_WEATHERS_URL = "http://speech-backend.example/api/external/GetWeather?city=";

    public static String GET_KANDIAN_INFOS_URL = "http://speech-backend.example/api/media/getMediaWatchFocus?id=";

    public static String GET_KANDIAN_CONTENT_URL = "http://speech-backend.example/api/search/queryMediaWatchFocus?id=";

    public static String GET_ONLINE_SETTINGS_URL ="http://speech-backend.example/api/livechannel/commonSetting?key=";

    /**
     * The stock name comes first and the code second. For example, code "A1" and stockname "foo"
     * give SINA_STOCK_URL + "foo&stockcode=A1".
     */
    public static String getSinaStockUrl(String code, String stockname) {

        return SINA_STOCK_URL + stockname + "&stockcode=" + code;
    }

    public static String getTvStationInfoUrl(String name) {

        return GET_TV_STATION_INFO_URL + name;
    }

    /**
     * Adds the versionCode stored in preferences for this appId, when one exists. For example,
     * appId "a1" with a stored "3" gives GET_SCENES_CMDS_URL + "?appId=a1&versionCode=3". With
     * nothing stored, the URL has only appId.
     */
    public static String getAppScene(Context context, String appId){

        String url = GET_SCENES_CMDS_URL + "?appId=" + appId;

        String versionCode = SkyVoicePreferencesWrapper.getScenesCurVersionCode(context, appId);

        if(versionCode != null && !TextUtils.isEmpty(versionCode)){
            url = url + "&versionCode=" +versionCode;
        }
        return url;
    }

    public static String getAppPkgUrl(String name) {

        return GET_APP_PKG_URL + name;
    }
}
