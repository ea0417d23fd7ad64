/*
 * Builds the SkyLafiteMobileInfo envelopes that the control class serializes with fastjson and
 * passes to its host. Each method sets the type to the name of one PhoneDataType constant,
 * obtained through toString. It may also store one payload as content: a recognition object, an
 * int volume level, an int error code, screenshot info already turned into JSON text, or partial
 * recognition text. The start and finish envelopes carry a type only.
 */
package com.obbetia.lafite.service.sogou;

import com.alibaba.fastjson.JSON;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

public class SkyLafiteMobileParse {
    private static final String TAG = "SkyLafiteMobileParse";

    /**
     * The recognition object is stored as it is. Any exception thrown while building the envelope
     * is printed and swallowed, and the method then returns null instead of a partial envelope.
     */
    public static SkyLafiteMobileInfo parseLafiteMobileInfo(SkyLafiteInfo mSkyLafiteInfo) {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = null;
        try {

            mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
            mSkyLafiteMobileInfo.setContent(mSkyLafiteInfo);
            mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.SOUGOU_RESULT.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSkyLafiteMobileInfo;
    }

    /**
     * The content is the raw int level, taken from the Bundle key "audioRecordDb" in the control
     * class. The same catch applies, so a failure yields null.
     */
    public static SkyLafiteMobileInfo parseLafiteMobileDb(int volume) {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = null;
        try {

            mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
            mSkyLafiteMobileInfo.setContent(volume);
            mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.AUDIO_RATE.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSkyLafiteMobileInfo;
    }

    /**
     * Sent by the control class after stopListening. No content is set on this envelope.
     */
    public static SkyLafiteMobileInfo parseLafiteMobileFinished() {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
        mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.STOP_RECORD.toString());
        return mSkyLafiteMobileInfo;
    }

    public static SkyLafiteMobileInfo parseLafiteMobileStart() {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
        mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.SOUGOU_START.toString());
        return mSkyLafiteMobileInfo;
    }

    /**
     * The int code here has already been parsed from the recognizer's string code.
     */
    public static SkyLafiteMobileInfo parseLafiteMobileError(int errorCode) {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
        mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.SOUGOU_ERROR.toString());
        mSkyLafiteMobileInfo.setContent(errorCode);
        return mSkyLafiteMobileInfo;
    }

    public static SkyLafiteMobileInfo parseLafiteMobileScreenShotStart(SkyLafiteScreenShotInfo skyLafiteScreenShotInfo) {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
        mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.SCREENSHOT_START.toString());
        // The screenshot info is stored as a JSON string, not as an object. When the envelope is
        // serialized later, this field appears as escaped text rather than as a nested JSON
        // object.
        mSkyLafiteMobileInfo.setContent(JSON.toJSONString(skyLafiteScreenShotInfo));
        return mSkyLafiteMobileInfo;
    }

    /**
     * The text is passed through unchanged. It is null if the Bundle held no "partResult" entry.
     */
    public static SkyLafiteMobileInfo parseLafiteMobilePartResult(String partString) {
        SkyLafiteMobileInfo mSkyLafiteMobileInfo = new SkyLafiteMobileInfo();
        mSkyLafiteMobileInfo.setType(IBaseMobileLafites.PhoneDataType.SOUGOU_PART_RESULT.toString());
        mSkyLafiteMobileInfo.setContent(partString);
        return mSkyLafiteMobileInfo;
    }
}
