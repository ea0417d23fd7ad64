/*
 * Turns media push and player query requests into commands for a device service, choosing the
 * payload format by service version. The public push methods all funnel into the eleven-argument
 * pushMedia. For the "NEW" version it goes to newPushMedia, which builds an SRTDEData key/value
 * payload and sends SKY_COMMAND_PLAYER_PLAY. Otherwise the current device's type picks a TV or
 * dongle mapping to SKY_MEDIA_TYPE, and oldPushMedia fills a SkyMediaItem sent with
 * SKY_COMMAND_CALL_PLAYER. The query methods send query commands, and their results come back
 * through onReceiveQueryInfo, which passes each one to the listener registered in the base class's
 * mQueryListenerMap under the same action.
 */
package com.obbetia.deservice.api;

import android.util.Log;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTAPIManagerBase;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.api.def.SKYDeviceType;
import com.obbetia.deservice.api.def.SRTDEServicesCmdDef;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.olddata.SKY_MEDIA_TYPE;
import com.obbetia.deservice.olddata.SkyMediaItem;
import com.obbetia.deservice.olddata.SkyMediaParseStatus;
import com.obbetia.deservice.olddata.SkyMediaType;

import java.util.List;

import org.json.JSONObject;

/**
 * 多媒体接口集合，主要用于实现图片，视频，音频，直播等播放
 * 有旧版本和新本支持
 */
public class SKYMediaManager extends SRTAPIManagerBase {
    /**
     * Source key given by the fixed-type push helpers; it lands in the "extra" slot of the full
     * pushMedia, so the old path stores it as the item's extra and the new VIDEO payload sends it
     * as "extra".
     */
    private static final String MEDIA_SOURCE_OTHER = "1";
    /**
     * Source key used only by the old-style pushLive; the new LIVE payload never reads extra, so
     * the value only reaches the device on the old path.
     */
    private static final String MEDIA_SOURCE_LIVE_TELECAST = "-2";
    private APICallResult callsuccess = new APICallResult(RESULTTYPE.API_CALL_SUCCESS, "");

    public SKYMediaManager() {
        super();
    }

    /**
     * needToListener is passed unchanged to the base class constructor.
     */
    public SKYMediaManager(boolean needToListener) {
        super(needToListener);
    }

    /**
     * Selects both the payload shape in newPushMedia and the SKY_MEDIA_TYPE chosen by the old TV
     * and dongle mappings; a new constant needs a case in all three switches, or it sends nothing
     * on the new path and a null type on the old one.
     */
    public enum MEDIA_TYPE {
        MEDIA_TYPE_IMAGE,
        MEDIA_TYPE_MUSIC,
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_LIVE,
        MEDIA_TYPE_ONLINE
    }

    /**
     * 推送音乐
     */
    public void pushMusic(String extra, String url) {
        // The caller's extra goes into the title position, so it becomes the media name. The
        // source key is "1", userId is empty, and history and seek are both 0.
        pushMedia("", MEDIA_SOURCE_OTHER, MEDIA_TYPE.MEDIA_TYPE_MUSIC, extra, url, "", 0L, 0);

    }

    /**
     * 推送图片
     */
    public void pushImage(String extra, String url) {
        // Same argument layout as pushMusic: the caller's extra becomes the picture's name.
        pushMedia("", MEDIA_SOURCE_OTHER, MEDIA_TYPE.MEDIA_TYPE_IMAGE, extra, url, "", 0L, 0);

    }

    /**
     * 推送视频
     */
    public void pushVideo(String extra, String url) {
        // Same argument layout as pushMusic: the caller's extra becomes the video's name, and the
        // new VIDEO payload gets seekTime 0.
        pushMedia("", MEDIA_SOURCE_OTHER, MEDIA_TYPE.MEDIA_TYPE_VIDEO, extra, url, "", 0L, 0);

    }

    /***
     * 推送在线视频
     * @param key 来源类型
     * @param title 视频标题
     * @param url 在线播放地址
     * @param userId (新版本需要)用户ID
     * @param historyId (新版本需要)历史记录ID
     * @param seekTime 起播位置
     * @param mediaId 在线视频播放的ID
     * @param currentSegment 视频所在的子ID
     */
    public void pushOnlineSource(String key, String title, String url, String userId, long historyId, int
            seekTime, String mediaId, String currentSegment) {
        // key becomes extraPlayData, which the new ONLINE payload sends as "source", and data is
        // null, so no "thirdResource" is added. On the old path only the source "1", title and url
        // reach the device; userId, historyId, seekTime, mediaId and currentSegment are dropped.
        pushMedia(key, MEDIA_SOURCE_OTHER, MEDIA_TYPE.MEDIA_TYPE_ONLINE, title, url, userId, historyId, seekTime
                , mediaId, currentSegment, null);
    }

    /***
     * 推送回看直播
     * @param title 视频标题
     * @param url 在线播放地址
     */
    public void pushLive(String title, String url) {
        // Routed like the other pushes, so the device type decides the old TV or dongle form; the
        // new LIVE payload ignores the "-2" source and the zero seek.
        pushMedia("", MEDIA_SOURCE_LIVE_TELECAST, MEDIA_TYPE.MEDIA_TYPE_LIVE, title, url, "", 0L, 0);
    }

    /***
     * 新版推送回看直播
     * @param title 视频标题
     * @param url 在线播放地址
     *
     */
    public void pushLive(String mediaID, String title, String url, List<String> urllist) {
        // Unlike the other push methods, this overload skips the version and device checks and
        // always sends the new-format payload.
        SRTDEData data = new SRTDEData();
        data.addValue("mediaType", SkyMediaType.MEDIA_LIVE.toString());
        data.addValue("preUrl", "null");
        // 去掉地址末尾的解析标记
        if (url.endsWith("?skyworthneedparse")) {
            url = url.substring(0, url.indexOf("?skyworthneedparse"));
        }
        data.addValue("url", url);
        data.addValue("name", title);
        data.addValue("mediaID", mediaID);
        // The receiver gets either the list or an empty string under "urlList", never a missing
        // key.
        if (urllist != null) {
            data.addValue("urlList", urllist);
        } else {
            data.addValue("urlList", "");
        }
        // The parse status travels as the enum's ordinal written as text, so reordering
        // SkyMediaParseStatus changes the number the device receives.
        data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
        Log.i("hq", "data.toString()=" + data.toString());
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(), data.toString
                ());
    }

    /**
     * 推送多媒体
     *
     * @param extra 来源类型
     * @param key   来源
     * @param type  推送类型：图片、音频、视频、直播等
     * @param url   媒体播放地址：即音频、视频文件流URL地址，也可以是直播流播放地址
     */
    public void pushMedia(String extra, String key, MEDIA_TYPE type, String title, String url, int seekTime) {

        // Fills in the defaults: empty userId, mediaId and child ID, history 0 and no third-party
        // JSON. Note that the first two arguments are shifted: extra here becomes extraPlayData,
        // and key becomes extra.
        pushMedia(extra, key, type, title, url, "", 0L, seekTime, "", "", null);

    }

    public void pushMedia(String extra, String key, MEDIA_TYPE type, String title, String url, String userId,
                          long historyId, int seekTime) {

        // Same as the six-argument form but keeps userId and history, which only the new ONLINE
        // payload reads.
        pushMedia(extra, key, type, title, url, userId, historyId, seekTime, "", "", null);

    }

    /**
     * 推送多媒体
     *
     * @param extraPlayData 来源类型
     * @param extra         来源
     * @param type          推送类型：图片、音频、视频、直播等
     * @param url           媒体播放地址：即音频、视频文件流URL地址，也可以是直播流播放地址
     * @param userId        (新版本需要)用户ID
     * @param history       (新版本需要)历史记录ID
     * @param mediaId       在线视频播放的ID
     * @param CurrentTsId   视频所在的子ID
     */
    public void pushMedia(String extraPlayData, String extra, MEDIA_TYPE type, String title, String url, String
            userId, long history, int seekTime, String mediaId, String
                                  CurrentTsId, JSONObject data) {
        //判断当前dongle
        Device device = mDeviceController.getCurrentDevice();
        // The device is fetched first but used only on the old branch. The version string must
        // equal "NEW" exactly. The old branch forwards only extra, type, title and url;
        // extraPlayData, userId, history, seekTime, mediaId, CurrentTsId and data are dropped
        // there.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            newPushMedia(extraPlayData, extra, type, title, url, userId, history, seekTime, mediaId, CurrentTsId,
                    data);
        } else {
            // 0为电视，1、2为dongle
            switch (SKYDeviceType.getDeviceType(device)) {
                case SKYDeviceType.TV_TYPE:
                    oldPushMediaToTv(extra, type, title, url);
                    break;
                case SKYDeviceType.DONGLE_TYPE:
                case SKYDeviceType.LINUX_TYPE:
                    oldPushMediaToDongle(extra, type, title, url);
                    break;
                // Any other device type sends nothing, and the caller gets no error.
                default:
                    break;
            }
        }

    }

    /**
     * 查询媒体播放状态
     */
    public void queryPlayerStatus() {
        // The new version asks for play data, while the old one asks for dongle info through a
        // command constant. Either reply arrives through onReceiveQueryInfo, keyed by the action
        // string.
        if (SRTDEVersion.isNewVersion()) {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString());
        } else {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_GET_DONGLEINFO.toString());
        }
    }

    /**
     * 查询当前播放内容的资源数据
     */
    public void queryResourceData() {
        if (SRTDEVersion.isNewVersion()) {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_RESOURCEDATA.toString());
        } else {
            // On the old version no query is sent; the message only goes to standard output.
            System.out.println("skyRequestSourceData() is not supported in this version.");
        }
    }

    /**
     * 查询播放数据，结果通过回调返回
     *
     * @param observer 查询回调接口
     */
    public void queryPlayData(OnQueryListener observer) {
        // Same version split as queryPlayerStatus, but the result is delivered to the given
        // observer.
        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_PLAYDATA.toString(), observer);
        } else {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_GET_DONGLEINFO.toString(),
                    observer);
        }
    }

    /**
     * 设置清晰度
     */
    public void setDongleDefinition(String definition) {
        // The definition string is sent unchanged as the command payload, without checking the
        // version or the device type.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_DONGLE_SWITCH_SOURCE.toString(),
                definition);
    }

    /**
     * 推送Voole视频
     *
     * @param type              视频类型：点播、直播等
     * @param userId            用户ID
     * @param mediaName         视频名
     * @param mediaID           媒体ID
     * @param seekTime          点播的断点
     */
    public void pushVoole(MEDIA_TYPE type, String userId, String preUrl,
                          String Url, String mediaName, String mediaID, String extra, int seekTime, String
                                  content_providers,
                          String childId) {
        // Only the new version is handled, and only the LIVE and VIDEO types; every other call
        // just prints to standard error and sends nothing.
        if (SRTDEVersion.isNewVersion()) {
            SRTDEData data = new SRTDEData();
            switch (type) {
                case MEDIA_TYPE_LIVE:
                    // The LIVE case replaces the SRTDEData made above with a fresh one. It omits
                    // extra, seekTime, userId and childId and marks the URL as parsed.
                    data = new SRTDEData();
                    data.addValue("mediaType", SkyMediaType.MEDIA_LIVE.toString());
                    data.addValue("preUrl", preUrl);
                    data.addValue("url", Url);
                    data.addValue("name", mediaName);
                    data.addValue("mediaID", mediaID);
                    data.addValue("isOnline", "1");
                    data.addValue("phone", "true");
                    data.addValue("content_providers", content_providers);
                    data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                            data.toString());
                    break;
                // VIDEO, unlike LIVE, marks the URL as unparsed and adds extra, seekTime, userId
                // and childId. It reuses the object created before the switch.
                case MEDIA_TYPE_VIDEO:
                    data.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
                    data.addValue("preUrl", preUrl);
                    data.addValue("url", Url);
                    data.addValue("name", mediaName);
                    data.addValue("extra", extra);
                    data.addValue("seekTime", seekTime);
                    data.addValue("mediaID", mediaID);
                    data.addValue("userId", userId);
                    data.addValue("isOnline", "1");
                    data.addValue("phone", "true");
                    data.addValue("content_providers", content_providers);
                    data.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_UNPARSE.ordinal()));
                    data.addValue("childId", childId);
                    executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                            data.toString());
                    break;
                default:
                    // print is used instead of println, so the message ends with no line break.
                    System.err.print("no support other type");
                    break;
            }
        } else {
            System.err.print("no support old de");
        }
    }

    /**
     * Each MEDIA_TYPE builds its own payload, and every case sends it with
     * SKY_COMMAND_PLAYER_PLAY. All five constants have a case, and a null type throws at the
     * switch. mediaId, userId, history and CurrentTsId are read only by the ONLINE case, and data
     * only by LIVE and ONLINE.
     */
    private void newPushMedia(String extraPlayData, String extra, MEDIA_TYPE type, String title, String url, String
            userId, long history, int seekTime, String mediaId, String CurrentTsId,
                              JSONObject data) {
        SRTDEData srtdeData;
        switch (type) {
            case MEDIA_TYPE_LIVE:
                srtdeData = new SRTDEData();
                srtdeData.addValue("mediaType", SkyMediaType.MEDIA_LIVE.toString());
                srtdeData.addValue("preUrl", "null");
                srtdeData.addValue("url", url);
                srtdeData.addValue("name", title);
                srtdeData.addValue("isOnline", "1");
                srtdeData.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                // The third-party JSON is attached as its string form and only when present, so
                // the key is absent, not empty, when data is null.
                if (data != null) {
                    srtdeData.addValue("thirdResource", data.toString());
                }
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                        srtdeData.toString());
                break;
            // The local video payload carries the source as "extra" and marks itself offline ("0")
            // with history disabled.
            case MEDIA_TYPE_VIDEO:
                srtdeData = new SRTDEData();
                srtdeData.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
                srtdeData.addValue("preUrl", "null");
                srtdeData.addValue("url", url);
                srtdeData.addValue("name", title);
                srtdeData.addValue("extra", extra);
                srtdeData.addValue("seekTime", seekTime);
                srtdeData.addValue("needHistory", "false");
                srtdeData.addValue("isOnline", "0");
                srtdeData.addValue("phone", "true");
                srtdeData.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                        srtdeData.toString());

                break;
            // Audio sends its seek position but no extra, and is marked offline.
            case MEDIA_TYPE_MUSIC:
                srtdeData = new SRTDEData();
                srtdeData.addValue("mediaType", SkyMediaType.MEDIA_AUDIO.toString());
                srtdeData.addValue("preUrl", "null");
                srtdeData.addValue("url", url);
                srtdeData.addValue("name", title);
                srtdeData.addValue("seekTime", seekTime);
                srtdeData.addValue("isOnline", "0");
                srtdeData.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                        srtdeData.toString());

                break;
            // Pictures send only the type, url and name with the fixed flags; seekTime is not
            // included.
            case MEDIA_TYPE_IMAGE:
                srtdeData = new SRTDEData();
                srtdeData.addValue("mediaType", SkyMediaType.MEDIA_PICTURE.toString());
                srtdeData.addValue("preUrl", "null");
                srtdeData.addValue("url", url);
                srtdeData.addValue("name", title);
                srtdeData.addValue("isOnline", "0");
                srtdeData.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_PARSED.ordinal()));
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                        srtdeData.toString());

                break;
            case MEDIA_TYPE_ONLINE:
                srtdeData = new SRTDEData();
                // For pushOnlineSource this is the caller's key, which is sent as "source".
                srtdeData.addValue("source", extraPlayData);
                srtdeData.addValue("mediaType", SkyMediaType.MEDIA_VIDEO.toString());
                // ONLINE is the only case here that fills preUrl with the real url and marks the
                // URL as unparsed; it also turns history on ("true") and sends the history ID,
                // child ID and media ID.
                srtdeData.addValue("preUrl", url);
                srtdeData.addValue("url", url);
                srtdeData.addValue("name", title);
                srtdeData.addValue("userId", userId);
                srtdeData.addValue("historyId", history);
                srtdeData.addValue("seekTime", seekTime);
                srtdeData.addValue("mediaID", mediaId);
                srtdeData.addValue("childId", CurrentTsId);
                srtdeData.addValue("needHistory", "true");
                srtdeData.addValue("isOnline", "1");
                srtdeData.addValue("parseStatus", String.valueOf(SkyMediaParseStatus.MEDIA_URL_UNPARSE.ordinal()));
                if (data != null) {
                    srtdeData.addValue("thirdResource", data.toString());
                }
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_PLAYER_PLAY.toString(),
                        srtdeData.toString());
                break;
        }

    }

    private void oldPushMediaToDongle(String extra, MEDIA_TYPE type, String title, String url) {
        // Every MEDIA_TYPE constant is mapped to its dongle form, so a non-null type never leaves
        // this null.
        SKY_MEDIA_TYPE dongleMediaType = null;
        switch (type) {
            case MEDIA_TYPE_LIVE:
                dongleMediaType = SKY_MEDIA_TYPE.SKY_LIVE_DONGLE;
                break;
            case MEDIA_TYPE_VIDEO:
                dongleMediaType = SKY_MEDIA_TYPE.SKY_VIDEO_DONGLE;
                break;
            case MEDIA_TYPE_MUSIC:
                dongleMediaType = SKY_MEDIA_TYPE.SKY_MUSIC_DONGLE;
                break;
            case MEDIA_TYPE_IMAGE:
                dongleMediaType = SKY_MEDIA_TYPE.SKY_IMAGE_DONGLE;
                break;
            case MEDIA_TYPE_ONLINE:
                dongleMediaType = SKY_MEDIA_TYPE.SKY_ONLINE_DONGLE;
                break;
        }

        oldPushMedia(extra, dongleMediaType, title, url);
    }

    private void oldPushMediaToTv(String extra, MEDIA_TYPE type, String title, String url) {
        // Mirrors the dongle mapping with the TV forms of each type.
        SKY_MEDIA_TYPE tvMediaType = null;
        switch (type) {
            case MEDIA_TYPE_LIVE:
                tvMediaType = SKY_MEDIA_TYPE.SKY_LIVE_TV;
                break;
            case MEDIA_TYPE_VIDEO:
                tvMediaType = SKY_MEDIA_TYPE.SKY_VIDEO_TV;
                break;
            case MEDIA_TYPE_MUSIC:
                tvMediaType = SKY_MEDIA_TYPE.SKY_MUSIC_TV;
                break;
            case MEDIA_TYPE_IMAGE:
                tvMediaType = SKY_MEDIA_TYPE.SKY_IMAGE_TV;
                break;
            case MEDIA_TYPE_ONLINE:
                tvMediaType = SKY_MEDIA_TYPE.SKY_ONLINE_TV;
                break;
        }

        oldPushMedia(extra, tvMediaType, title, url);
    }

    /**
     * Both mappings feed this switch. Dongle cases set preUrl to the text "null" and url to the
     * address, except online, which reverses them and marks the URL unparsed. TV cases put the
     * address in both fields. Video, live and online all use the video render type, pictures use
     * the DLNA picture type, and only live TV sets subType "LIVE".
     */
    private void oldPushMedia(String extra, SKY_MEDIA_TYPE type, String title, String url) {
        SkyMediaItem tvItem = new SkyMediaItem();
        tvItem.name = title;
        tvItem.extra = extra;

        switch (type) {
            case SKY_VIDEO_DONGLE:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_VIDEO;
                tvItem.preUrl = "null";
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_MUSIC_DONGLE:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_AUDIO;
                tvItem.preUrl = "null";
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_IMAGE_DONGLE:
                tvItem.type = SkyMediaType.MEDIA_DLNA_RENDER_PICTURE;
                tvItem.preUrl = "null";
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_LIVE_DONGLE:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_VIDEO;
                tvItem.preUrl = "null";
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_ONLINE_DONGLE:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_VIDEO;
                tvItem.preUrl = url;
                tvItem.url = "null";
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_UNPARSE;
                break;
            case SKY_VIDEO_TV:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_VIDEO;
                tvItem.preUrl = url;
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_MUSIC_TV:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_AUDIO;
                tvItem.preUrl = url;
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_IMAGE_TV:
                tvItem.type = SkyMediaType.MEDIA_DLNA_RENDER_PICTURE;
                tvItem.preUrl = url;
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_LIVE_TV:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_VIDEO;
                tvItem.preUrl = url;
                tvItem.url = url;
                tvItem.subType = "LIVE";
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_PARSED;
                break;
            case SKY_ONLINE_TV:
                tvItem.type = SkyMediaType.MEDIA_PHONE_RENDER_VIDEO;
                tvItem.preUrl = url;
                tvItem.url = url;
                tvItem.parseStatus = SkyMediaParseStatus.MEDIA_URL_UNPARSE;
                break;
        }

        // The item's toString() text becomes the payload of SKY_COMMAND_CALL_PLAYER, not the
        // PLAYER_PLAY command used by the new path.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CALL_PLAYER.toString(),
                tvItem.toString());
    }

    /**
     * Notifications are ignored by this manager.
     */
    @Override
    public void onReceiveNotifyInfo(String sessionname, String action,
                                    String results) {
    }

    @Override
    public void onReceiveQueryInfo(String sessionname, String action,
                                   String results) {
        // The listener is looked up by action and is not removed afterwards, so it also receives
        // later replies with the same action. A reply with no registered listener is dropped.
        OnQueryListener listener = mQueryListenerMap.get(action);

        if (null != listener) {
            listener.onReceive(action, results);
        }
    }
}
