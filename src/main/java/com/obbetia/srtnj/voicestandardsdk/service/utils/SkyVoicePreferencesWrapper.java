/*
 * Persists voice-SDK state in one SharedPreferences file opened in multi-process mode: free-form
 * string settings, a location with a fallback, the current scene and a single backup scene as
 * JSON, a JSON list of registered app ids, and per-app scene records stored as JSON under the app
 * id itself. All methods share that one key space, so a per-app record and the fixed keys live
 * side by side. Scene handling works as a pair: setCurScenes moves the old current scene into the
 * backup slot before writing the new one, and clearCurScenes later restores that backup when the
 * app that owns the current scene leaves. Every write uses commit(), so the value is on disk when
 * the call returns.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.obbetia.srtnj.skyvoicesdk.data.SkyScenesInfo;
import com.obbetia.srtnj.voicestandardsdk.scenes.AppScenes;
import com.obbetia.srtnj.voicestandardsdk.scenes.ScenesAppList;

public class SkyVoicePreferencesWrapper {
    private static final String TAG = "SkyVoicePreferencesWrapper";
    /**
     * Name of the only preferences file used here; clearPre wipes everything stored under it.
     */
    private static final String VOICE_PREFERENCES = "voice_pre";

    public static final String SKY_NJ_GUANGDIAN = "njguangdian";
    public static final String SKY_ZHIBO = "zhibo";

    public static final String SKY_VIDEO_EXACT_RECOMMEND = "show_recommend";
    //保存的所在地区
    private static final String LOCATION = "location";
    //存放所有appid的列表
    private static final String SKY_APPID_LIST = "sky_appid_list";
    //用于获取当前所在场景
    private static final String SKY_CURRENT_SCENE_APPID = "sky_current_scene_appid";
    //备份前一个场景
    private static final String SKY_PRE_SCENE_APPID = "sky_pre_scene_appid";

    /**
     * Returns an empty string when the key was never set.
     */
    public static String getOnlineSetting(Context cxt, String key) {
        SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return pref.getString(key, "");
    }


    /**
     * Any key may be passed, including the fixed scene and list keys, so a caller can overwrite
     * them with plain text.
     */
    public static void setOnlineSetting(Context cxt, String key, String name) {
        SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, name);
        editor.commit();
        Log.d(TAG, "setOnlineSetting key: " + key + " name: " + name);
    }

    /**
     * Falls back to the fixed default city both when the key is missing and when an empty string
     * was stored.
     */
    public static String getLocation(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
        String city = pref.getString(LOCATION, "北京市");
        if (city == null || TextUtils.isEmpty(city)) {
            city = "北京市";
        }
        return city;
    }

    public static void putLocation(Context cxt, String value) {
        SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LOCATION, value);
        editor.commit();
        Log.d(TAG, "putLocation date: " + value);
    }

    /**
     * Removes every key in the file: settings, location, both scene slots, the app id list and all
     * per-app records.
     */
    public static void clearPre(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        Log.d(TAG, "--clearPre--");
    }

    /**
     * Returns null when the slot is empty (for example after clearOnlyCurScenes), when the JSON
     * does not parse, or on any other exception.
     */
    public static SkyScenesInfo getCurScenesInfo(Context cxt) {
        SkyScenesInfo info = null;
        try {
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            String info_str = pref.getString(SKY_CURRENT_SCENE_APPID, "");
            if (info_str != null && !TextUtils.isEmpty(info_str) && !"".equals(info_str)) {
                info = JSON.parseObject(info_str, SkyScenesInfo.class);
            }
            Log.e(TAG, "info: " + info);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Same contract as getCurScenesInfo, but reads the single backup slot.
     */
    public static SkyScenesInfo getPreScenesInfo(Context cxt) {
        SkyScenesInfo info = null;
        try {
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            String info_str = pref.getString(SKY_PRE_SCENE_APPID, "");
            if (info_str != null && !TextUtils.isEmpty(info_str) && !"".equals(info_str)) {
                info = JSON.parseObject(info_str, SkyScenesInfo.class);
            }
            Log.e(TAG, "info: " + info);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Null context or info is ignored. A scene with the same sceneId as the current one causes no
     * write at all, even if its other fields differ. If the stored scene has a null sceneId, the
     * equals call throws, the catch swallows it, and nothing is written.
     */
    public static void setCurScenes(Context cxt, SkyScenesInfo info) {
        if (cxt == null || info == null) {
            return;
        }
        try {
            SkyScenesInfo preinfo = getCurScenesInfo(cxt);
            if (preinfo != null) {
                if (preinfo.getSceneId().equals(info.getSceneId())) {
                    return;
                }
                // The backup holds only one scene. For example, if the current scene is s1 and s2
                // is set, the backup becomes s1. If s3 is then set, the backup becomes s2, and s1
                // is lost.
                SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = pref.edit();
                String pre_str = JSON.toJSONString(preinfo);
                editor.putString(SKY_PRE_SCENE_APPID, pre_str);
                editor.commit();
                Log.d(TAG, "pre_str: " + pre_str);
            }
            // Runs both when there was no current scene and after the backup was saved, so the new
            // scene always ends up in the current slot.
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            String info_str = JSON.toJSONString(info);
            editor.putString(SKY_CURRENT_SCENE_APPID, info_str);
            editor.commit();
            Log.d(TAG, "info_str: " + info_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks the current slot regardless of which app owns it; appId is only checked for being
     * non-empty, and the backup slot is left untouched.
     */
    public static void clearOnlyCurScenes(Context cxt, String appId) {
        if (cxt == null || appId == null || TextUtils.isEmpty(appId) || "".equals(appId)) {
            return;
        }
        SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SKY_CURRENT_SCENE_APPID, "");
        editor.commit();
    }

    /**
     * 删除当前app场景，删除规则
     *
     * 1.当前app场景如果有备份，则恢复备份，并清空备份
     * 2.当前app场景如果无备份，则清空当前app场景
     *
     * @param cxt
     * @param appId
     */
    public static void clearCurScenes(Context cxt, String appId) {
        // A null context or an empty app id makes the call a no-op.
        if (cxt == null || appId == null || TextUtils.isEmpty(appId) || "".equals(appId)) {
            return;
        }
        SkyScenesInfo pre_info;
        SkyScenesInfo info;
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        String info_str;

        info = getCurScenesInfo(cxt);
        Log.d(TAG, "clear appId: " + appId);
        // Nothing changes unless the current scene belongs to this app. In particular, a leaving
        // app that is not current does not disturb either slot.
        if (info != null && appId.equals(info.getAppId())) {
            Log.d(TAG, "clear info: " + info.getAppId());
            pre_info = getPreScenesInfo(cxt);
            // For example, if the current scene is owned by app B and the backup is from app A,
            // clearing B makes A current and empties the backup. A second clear for A then takes
            // the else branch and blanks the current slot.
            if (pre_info != null) {
                pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
                editor = pref.edit();
                info_str = JSON.toJSONString(pre_info);
                editor.putString(SKY_CURRENT_SCENE_APPID, info_str);
                editor.commit();
                Log.d(TAG, "clear1 set: " + pre_info);
                // The backup is blanked in a separate commit after the restore, so a failure
                // between the two leaves the same scene in both slots.
                pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
                editor = pref.edit();
                editor.putString(SKY_PRE_SCENE_APPID, "");
                editor.commit();
            } else {
                pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
                editor = pref.edit();
                editor.putString(SKY_CURRENT_SCENE_APPID, "");
                editor.commit();
                Log.d(TAG, "clear2 set: " + pre_info);
            }
        }
    }

    /**
     * Read-modify-write of the id list. An id that is already present is not added again, but the
     * list is still rewritten. If the stored JSON cannot be parsed, it is replaced by a new list
     * holding only this id, and earlier ids are dropped.
     */
    public static void addAppidToList(Context cxt, String appId) {
        try {
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            String sid_list = pref.getString(SKY_APPID_LIST, "");
            Log.d(TAG, "sid_list: " + sid_list);
            ScenesAppList list = null;
            if (sid_list != null && !TextUtils.isEmpty(sid_list) && !"".equals(sid_list)) {
                try {
                    list = JSON.parseObject(sid_list, ScenesAppList.class);
                    if (list != null) {
                        if (!list.getList().contains(appId)) {
                            list.addList(appId);
                        } else {
                            Log.e(TAG, "has sid: " + appId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    list = new ScenesAppList();
                    list.addList(appId);
                }
            } else {
                list = new ScenesAppList();
                list.addList(appId);
            }
            // Without this fastjson feature, repeated references to the same object would be
            // written as "$ref" markers instead of full values.
            String list_str = JSON.toJSONString(list, SerializerFeature.DisableCircularReferenceDetect);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(SKY_APPID_LIST, list_str);
            editor.commit();
            Log.d(TAG, "list_str: " + list_str);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "addAppid: " + appId + " ERROR!!!! ");
        }
    }


    /**
     * The stored string goes straight to the parser with no emptiness check; any exception yields
     * null.
     */
    public static ScenesAppList getAppidList(Context cxt) {
        ScenesAppList list = null;
        try {
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            String sid_list = pref.getString(SKY_APPID_LIST, "");
            list = JSON.parseObject(sid_list, ScenesAppList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The record is stored under its raw app id. An id equal to one of the fixed keys above would
     * overwrite that entry. A null argument throws inside the try and is only logged.
     */
    public static void addAppScenes(Context cxt, AppScenes appScenes) {
        try {
            String key = appScenes.getAppId();
            String value = JSON.toJSONString(appScenes);
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
            Log.e(TAG, "addAppScenes: key: " + key + " value: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored for the id or the JSON cannot be parsed.
     */
    public static AppScenes getAppScenes(Context cxt, String appid) {
        String value;
        AppScenes mAppScenes = null;
        try {
            SharedPreferences pref = cxt.getSharedPreferences(VOICE_PREFERENCES, Context.MODE_MULTI_PROCESS);
            value = pref.getString(appid, "");
            if (value != null && !TextUtils.isEmpty(value) && !value.equals("")) {
                mAppScenes = JSON.parseObject(value, AppScenes.class);
                return mAppScenes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAppScenes;
    }

    /**
     * Always returns an empty string without reading preferences.
     */
    public static String getScenesCurVersionCode(Context cxt, String appId) {
        return "";
    }

    /**
     * Only checks the app id and logs; nothing is stored.
     */
    public static void setScenesCurVersionCode(Context cxt, String appId, String versionCode) {
        if (appId == null || TextUtils.isEmpty(appId)) {
            return;
        }

        Log.d(TAG, "setScenesCurVersionCode: " + versionCode);
    }


    /**
     * Always returns an empty string without reading preferences.
     */
    public static String getScenesCurScene(Context cxt) {
        return "";
    }

    /**
     * Both ids must be non-empty; even then the call only logs.
     */
    public static void setScenesCurScene(Context cxt, String appId, String sceneId, String sceneName) {
        if (appId == null || TextUtils.isEmpty(appId)) {
            return;
        }
        if (sceneId == null || TextUtils.isEmpty(sceneId)) {
            return;
        }
        Log.d(TAG, "setScenesCurVersionCode: " + sceneId);
    }

    /**
     * Returns null for a null or empty id and an empty string otherwise.
     */
    public static String getScenesList(Context cxt, String appId) {
        if (appId == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        return "";
    }

    /**
     * Only checks the app id and logs the value; nothing is stored.
     */
    public static void setScenesList(Context cxt, String appId, String scenes) {
        if (appId == null || TextUtils.isEmpty(appId)) {
            return;
        }
        Log.d(TAG, "setScenesList: " + scenes);
    }


}
