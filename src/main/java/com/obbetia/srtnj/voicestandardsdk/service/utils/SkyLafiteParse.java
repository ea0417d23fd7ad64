/*
 * Static helpers turn speech-recognition output into display text and typed result objects, and
 * they share no state. parseResult and parseLafiteContents read the status, amount, content and
 * semantic_result keys of a Bundle and build a text summary. parseLafiteInfo maps a
 * SpeechSemResult to a SkyLafiteInfo with fastjson. parseLafiteRstResponde and
 * parseLafiteRstDetail then pick a concrete class from the intention string of a SkyLafiteRstInfo.
 * parseLafitePostInfo packs the parsed info with an error code and TV info. Most failures are
 * caught and logged, and the caller gets null.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.aircondition.AirconditionDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.baike.BaikeDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.baike.BaikeResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.camera.CameraDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.command.CommandDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.doudizhu.DoudizhuDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.fridge.FridgeDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.hydrofilter.HydrofilterDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.instruction.InstructionDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.joke.JokeResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.music.MusicDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.player.PlayerDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.setting.SettingDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.StockResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.talking.TalkingDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.telephone.TelephoneDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.StationDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.video.VideoDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.washingmachine.WashMachineDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherResponde;
import com.obbetia.srtnj.voicestandardsdk.showcase.ShowCaseDetail;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.post.SkyLafitePostInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.post.SkyLafiteTvInfo;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.utils.FormatJSONStr;
import com.evrovan.speech.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 标准化语音解析类
 */

public class SkyLafiteParse {
    /**
     * Log tag used by the android.util.Log calls in this class.
     */
    private final static String TAG = "SkyLafiteParse";

    /**
     * The result is the recognized words, then, only when status is 2, the label
     * "semantic_result:" and the formatted JSON. Example: status 2, amount 2, content
     * ["turn","on"] gives "turn on \nsemantic_result:" followed by the formatted JSON. Status 3
     * with amount 1 gives only the words and a newline. Status 1, or amount 0, gives "".
     */
    public static String parseResult(Bundle asrResultBundle) {
        StringBuffer debugInfo = new StringBuffer();
        int status = asrResultBundle.getInt("status");
        int amount = asrResultBundle.getInt("amount");
        debugInfo.append("status:" + status + "\n");
        debugInfo.append("amount:" + amount + "\n");
        StringBuffer displayContent = new StringBuffer();

        // When status is above 1 and amount is positive, the Bundle is expected to carry a
        // "content" string list. Each entry is followed by one space.
        if ((status > 1) && (amount > 0)) {
            debugInfo.append("content:\n");
            ArrayList<String> content = asrResultBundle.getStringArrayList("content");
            for (int i = 0; i < content.size(); i++) {
                debugInfo.append(content.get(i) + " ");
                displayContent.append(content.get(i) + " ");
            }
            debugInfo.append("\n");
            displayContent.append("\n");
        }
        // Only status 2 adds the semantic part; other statuses above 1 stop after the word list.
        if (status == 2) {
            if (amount > 0) {
                String semanticsResStr = asrResultBundle.getString("semantic_result");

                displayContent.append("semantic_result:");
                // For a null or empty semantic string, the method returns at once. The label is
                // already appended, so the text ends with "semantic_result:" and nothing after it.
                if (TextUtils.isEmpty(semanticsResStr)) {
                    return displayContent.toString();
                }

                // If the JSON is invalid, the error is logged through LogUtil and the text keeps
                // the words and the bare label.
                try {
                    JSONObject semanticsResObj = new JSONObject(semanticsResStr);
                    try {
                        // Building a JSONObject checks that the string parses and serializes it
                        // again. FormatJSONStr.format then lays it out for display.
                        String formatSemanticsRes = new String(FormatJSONStr.format(semanticsResObj.toString()).getBytes("utf-8"));
                        displayContent.append(formatSemanticsRes);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.loge("parsing semantics res json error:" + e.toString());
                }
            }
        }
        return displayContent.toString();
    }

    //解析成对象
    public static SkyLafiteInfo parseLafiteInfo(SpeechSemResult asrResultBundle) {
        // Stays null unless parsing succeeds or there is no semantic text. If an exception occurs
        // after fastjson has produced an object, that object is still returned.
        SkyLafiteInfo mSkyLafiteInfo = null;
        // Copy of the recognized words. A null or empty list leaves it empty.
        List<String> contentlist = new ArrayList<>();
        try {
            // A null argument throws here. The catch below handles it, and the method returns
            // null.
            Log.e(TAG, "asrResultBundle: " + asrResultBundle.toString());
            List<String> asrRes = asrResultBundle.getContent();
            if (asrRes != null && asrRes.size() > 0) {
                for (int i = 0; i < asrRes.size(); i++) {
                    contentlist.add(asrRes.get(i));
                }
            }
            //分析
            String semanticsResStr = asrResultBundle.getSemanticResult();
            Log.e(TAG, "semanticsResStr: " + semanticsResStr);
            // The semantic text goes through JSONObject and FormatJSONStr, then fastjson fills a
            // SkyLafiteInfo. The recognized words are appended after any content the JSON already
            // held. This requires getContent() to return a modifiable list.
            if (semanticsResStr != null && !TextUtils.isEmpty(semanticsResStr)) {
                JSONObject semanticsResObj = new JSONObject(semanticsResStr);
                String formatSemanticsRes = new String(FormatJSONStr.format(semanticsResObj.toString()).getBytes("utf-8"));
                mSkyLafiteInfo = JSON.parseObject(formatSemanticsRes, SkyLafiteInfo.class);
                if (mSkyLafiteInfo != null) {
                    mSkyLafiteInfo.getContent().addAll(contentlist);
                    Log.e(TAG, mSkyLafiteInfo.toString());
                } else {
                    Log.e(TAG, "mSkyLafiteInfo is null!");
                }
            } else {
                Log.e(TAG, "skyLafiteInfo semanticsResStr is null");
                mSkyLafiteInfo = new SkyLafiteInfo();
                mSkyLafiteInfo.getContent().addAll(contentlist);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSkyLafiteInfo;
    }

    /**
     * Same steps, Bundle keys and output text as parseResult. Change both together if they must
     * stay alike.
     */
    public static String parseLafiteContents(Bundle asrResultBundle) {
        StringBuffer debugInfo = new StringBuffer();
        int status = asrResultBundle.getInt("status");
        int amount = asrResultBundle.getInt("amount");
        debugInfo.append("status:" + status + "\n");
        debugInfo.append("amount:" + amount + "\n");
        StringBuffer displayContent = new StringBuffer();

        if ((status > 1) && (amount > 0)) {
            debugInfo.append("content:\n");
            ArrayList<String> content = asrResultBundle.getStringArrayList("content");
            for (int i = 0; i < content.size(); i++) {
                debugInfo.append(content.get(i) + " ");
                displayContent.append(content.get(i) + " ");
            }
            debugInfo.append("\n");
            displayContent.append("\n");
        }
        if (status == 2) {
            if (amount > 0) {
                String semanticsResStr = asrResultBundle.getString("semantic_result");
                displayContent.append("semantic_result:");
                if (TextUtils.isEmpty(semanticsResStr)) {
                    return displayContent.toString();
                }
                try {
                    JSONObject semanticsResObj = new JSONObject(semanticsResStr);
                    try {
                        String formatSemanticsRes = new String(FormatJSONStr.format(semanticsResObj.toString()).getBytes("utf-8"));
                        displayContent.append(formatSemanticsRes);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.loge("parsing semantics res json error:" + e.toString());
                }
            }
        }
        return displayContent.toString();
    }


    /**
     * The intention string is upper-cased and matched to IBaseLafites.Intention, for example
     * "weather" becomes WEATHER. An unknown name makes valueOf throw IllegalArgumentException, and
     * a null intention throws NullPointerException; both are caught and the method returns null.
     * The responde part is serialized with fastjson and parsed into the class for that intention.
     * Only WEATHER, STOCK, BAIKE and JOKE produce an object; every other intention returns null.
     */
    public static Object parseLafiteRstResponde(SkyLafiteRstInfo info) {
        try {
            IBaseLafites.Intention intention = Enum.valueOf(IBaseLafites.Intention.class, info.getIntention().toUpperCase());
            String infoStr = JSON.toJSONString(info.getResponde());
            Log.e(TAG, "intention: " + intention);
            Log.e(TAG, "infoStr: " + infoStr);
            switch (intention) {
                case WEATHER:
                    WeatherResponde weatherResponde = JSON.parseObject(infoStr, WeatherResponde.class);
                    // If parsing yields null, this toString call throws, and the outer catch makes
                    // the method return null.
                    Log.e(TAG, "weatherResponde: " + weatherResponde.toString());
                    return weatherResponde;
                case STOCK:
                    StockResponde stockResponde = JSON.parseObject(infoStr, StockResponde.class);
                    Log.e(TAG, "stockResponde: " + stockResponde.toString());
                    return stockResponde;
                case BAIKE:
                    BaikeResponde baikeResponde = JSON.parseObject(infoStr, BaikeResponde.class);
                    Log.e(TAG, "baikeResponde: " + baikeResponde.toString());
                    return baikeResponde;
                case JOKE:
                    // JOKE gets a second attempt. If parsing the serialized text throws or yields
                    // null, getResponde().toString() is parsed instead. The log joins strings, so
                    // a null result is logged without throwing and returned as null.
                    JokeResponde jokeResponde = null;
                    try {
                        jokeResponde = JSON.parseObject(infoStr, JokeResponde.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jokeResponde == null) {
                        jokeResponde = JSON.parseObject(info.getResponde().toString(), JokeResponde.class);
                    }
                    Log.e(TAG, "jokeResponde: " + jokeResponde);

                    return jokeResponde;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same intention lookup as parseLafiteRstResponde, but reads getDetail() and covers
     * more intentions. TV_INSTRUCTION maps to StationDetail and SHOWCASE to ShowCaseDetail. Any
     * intention without a case, and any failure, returns null.
     */
    public static Object parseLafiteRstDetail(SkyLafiteRstInfo info) {
        try {
            IBaseLafites.Intention intention = Enum.valueOf(IBaseLafites.Intention.class, info.getIntention().toUpperCase());
            String infoStr = JSON.toJSONString(info.getDetail());
            switch (intention) {
                case TELEPHONE:
                    TelephoneDetail telephoneDetail = JSON.parseObject(infoStr, TelephoneDetail.class);
                    Log.d(TAG, "telephoneDetail: " + telephoneDetail.toString());
                    return telephoneDetail;
                case MUSIC:
                    MusicDetail musicDetail = JSON.parseObject(infoStr, MusicDetail.class);
                    Log.d(TAG, "musicDetail: " + musicDetail.toString());
                    return musicDetail;
                case WEATHER:
                    WeatherDetail weatherDetail = JSON.parseObject(infoStr, WeatherDetail.class);
                    Log.d(TAG, "weatherDetail: " + weatherDetail.toString());
                    return weatherDetail;
                case BAIKE:
                    BaikeDetail baikeDetail = JSON.parseObject(infoStr, BaikeDetail.class);
                    Log.d(TAG, "baikeDetail: " + baikeDetail.toString());
                    return baikeDetail;
                case TALKING:
                    TalkingDetail talkingDetail = JSON.parseObject(infoStr, TalkingDetail.class);
                    Log.d(TAG, "talkingDetail: " + talkingDetail.toString());
                    return talkingDetail;
                case VIDEO:
                    VideoDetail videoDetail = JSON.parseObject(infoStr, VideoDetail.class);
                    Log.d(TAG, "videoDetail: " + videoDetail.toString());
                    return videoDetail;
                case INSTRUCTION:
                    InstructionDetail instructionDetail = JSON.parseObject(infoStr, InstructionDetail.class);
                    Log.d(TAG, "instructionDetail: " + instructionDetail.toString());
                    return instructionDetail;
                case COMMAND:
                    CommandDetail commandDetail = JSON.parseObject(infoStr, CommandDetail.class);
                    Log.d(TAG, "commandDetail: " + commandDetail.toString());
                    return commandDetail;
                case SETTING:
                    SettingDetail settingDetail = JSON.parseObject(infoStr, SettingDetail.class);
                    Log.d(TAG, "settingDetail: " + settingDetail.toString());
                    return settingDetail;
                case PLAYER:
                    PlayerDetail playerDetail = JSON.parseObject(infoStr, PlayerDetail.class);
                    Log.d(TAG, "playerDetail: " + playerDetail.toString());
                    return playerDetail;
                case TV_INSTRUCTION:
                    StationDetail stationDetail = JSON.parseObject(infoStr, StationDetail.class);
                    Log.d(TAG, "stationDetail: " + stationDetail.toString());
                    return stationDetail;
                case CAMERA:
                    CameraDetail cameraDetail = JSON.parseObject(infoStr, CameraDetail.class);
                    Log.d(TAG, "cameraDetail: " + cameraDetail.toString());
                    return cameraDetail;
                case AIRCONDITION:
                    AirconditionDetail airconditionDetail = JSON.parseObject(infoStr, AirconditionDetail.class);
                    Log.d(TAG, "airconditionDetail: " + airconditionDetail.toString());
                    return airconditionDetail;
                case DOUDIZHU:
                    DoudizhuDetail doudizhuDetail = JSON.parseObject(infoStr, DoudizhuDetail.class);
                    Log.d(TAG, "doudizhuDetail: " + doudizhuDetail.toString());
                    return doudizhuDetail;
                case APP:
                    AppDetail appDetail = JSON.parseObject(infoStr, AppDetail.class);
                    Log.d(TAG, "appDetail: " + appDetail.toString());
                    return appDetail;
                case SHOWCASE:
                    ShowCaseDetail showCaseDetail = JSON.parseObject(infoStr, ShowCaseDetail.class);
                    Log.d(TAG, "showCaseDetail: " + showCaseDetail.toString());
                    return showCaseDetail;
                case WASHING_MACHINE:
                    WashMachineDetail washMachineDetail = JSON.parseObject(infoStr, WashMachineDetail.class);
                    Log.d(TAG, "washMachineDetail: " + washMachineDetail.toString());
                    return washMachineDetail;
                // The FRIDGE and HYDROFILTER cases log the object without calling toString(). A
                // null parse result therefore reaches the return instead of the catch, and the
                // caller gets null either way.
                case FRIDGE:
                    FridgeDetail fridgeDetail = JSON.parseObject(infoStr, FridgeDetail.class);
                    Log.d(TAG, "fridgeDetail: " + fridgeDetail);
                    return fridgeDetail;
                case HYDROFILTER:
                    HydrofilterDetail hydrofilterDetail = JSON.parseObject(infoStr, HydrofilterDetail.class);
                    Log.d(TAG, "hydrofilterDetail: " + hydrofilterDetail);
                    return hydrofilterDetail;
                // Unhandled intentions log the intention and the raw detail JSON, then fall
                // through to return null.
                default:
                    Log.d(TAG, "intention: " + intention);
                    Log.d(TAG, "detail: " + infoStr);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the TV info, error code and parsed info on a new SkyLafitePostInfo. The object exists
     * before the setters run, so if a setter throws, the partly filled object is still returned.
     * Null comes back only if the constructor throws.
     */
    public static SkyLafitePostInfo parseLafitePostInfo(SkyLafiteInfo skyLafiteInfo, String errorCode, SkyLafiteTvInfo skyLafiteTvInfo) {
        SkyLafitePostInfo mSkyLafitePostInfo = null;
        try {
            mSkyLafitePostInfo = new SkyLafitePostInfo();
            mSkyLafitePostInfo.setTv_info(skyLafiteTvInfo);
            mSkyLafitePostInfo.setSougou_error(errorCode);
            mSkyLafitePostInfo.setSougou_content(skyLafiteInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSkyLafitePostInfo;
    }

}
