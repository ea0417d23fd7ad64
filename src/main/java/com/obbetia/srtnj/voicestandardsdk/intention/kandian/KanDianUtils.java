/*
 * Decides whether a voice recognition result is a kandian utterance and, if so, turns it into a
 * KanDianInput. isKanDianType cleans the first recognized text and compares it with nine fixed
 * phrases. If none matches, it tests the text against three known prefixes and two known suffixes
 * and cuts both away with TruncateHeadString and TruncateTailString, leaving the answer. Every
 * phrase is fetched from SkyEnumStrings by constant name.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.kandian;

import android.content.Context;
import android.util.Log;

import com.obbetia.srtnj.voicestandardsdk.utils.SkyEnumStrings;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

public class KanDianUtils {
    public static final String TAG = "KanDianUtils";

    /**
     * Returns null when response is null, when no rule matches, or when anything throws, such as
     * an empty or null content list or a constant name that SkyEnumStrings lacks. Callers must
     * handle a null result rather than an exception.
     */
    public static KanDianInput isKanDianType(Context context, SkyLafiteInfo response) {
        KanDianInput kandian = null;
        try {
            if (response == null) {
                return kandian;
            }
            // Only the first content entry is used. Line feeds, tabs and non-breaking spaces are
            // deleted so that recognition text broken up by those characters still matches the
            // fixed phrases.
            String input = response.getContent().get(0).replaceAll("\n", "").replaceAll("\t", "").replaceAll("\u00a0", "");
            Log.e(TAG, "input: " + input);
            // An exact match with any of the nine GET phrases yields a result with userGet set to
            // 1 and no answer.
            if (input.equals(SkyEnumStrings.valueOf("KANDIAN_GET1").getSkyEnumStrings()) || input.equals(SkyEnumStrings.valueOf("KANDIAN_GET2").getSkyEnumStrings()) ||
                    input.equals(SkyEnumStrings.valueOf("KANDIAN_GET3").getSkyEnumStrings()) || input.equals(SkyEnumStrings.valueOf("KANDIAN_GET11").getSkyEnumStrings()) ||
                    input.equals(SkyEnumStrings.valueOf("KANDIAN_GET22").getSkyEnumStrings()) || input.equals(SkyEnumStrings.valueOf("KANDIAN_GET33").getSkyEnumStrings()) ||
                    input.equals(SkyEnumStrings.valueOf("KANDIAN_GET111").getSkyEnumStrings()) || input.equals(SkyEnumStrings.valueOf("KANDIAN_GET222").getSkyEnumStrings()) ||
                    input.equals(SkyEnumStrings.valueOf("KANDIAN_GET333").getSkyEnumStrings())
                    ) {
                kandian = new KanDianInput();
                kandian.setInput(input);
                kandian.setUserGet(1);
                Log.e(TAG, "kandian: " + kandian);
                return kandian;
            }
            // 去掉固定长度的头和尾，剩下的作为答案
            if (input.startsWith(SkyEnumStrings.valueOf("KANDIAN_START_TYPE1").getSkyEnumStrings())) {
                if (input.endsWith(SkyEnumStrings.valueOf("KANDIAN_END_TYPE1").getSkyEnumStrings())) {
                    kandian = new KanDianInput();
                    kandian.setInput(input);

                    // Drops two head characters, then the tail call with 3 drops two more.
                    // Example: a 10-character input becomes 8 characters, then 8 - 3 + 1 = 6, so
                    // the answer is characters 2 through 7.
                    input = TruncateHeadString(input, 2);
                    input = TruncateTailString(input, 3);
                    // If the text is too short for either cut, the helpers return null and answer
                    // is stored as null.
                    kandian.setAnswer(input);
                    Log.e(TAG, "kandian: " + kandian);
                    return kandian;
                } else if (input.endsWith(SkyEnumStrings.valueOf("KANDIAN_END_TYPE2").getSkyEnumStrings())) {
                    kandian = new KanDianInput();
                    kandian.setInput(input);

                    input = TruncateHeadString(input, 2);
                    // A tail call with 4 drops three characters, so a 10-character input becomes 8
                    // and then 5.
                    input = TruncateTailString(input, 4);
                    kandian.setAnswer(input);
                    Log.e(TAG, "kandian: " + kandian);
                    return kandian;
                }
            } else if (input.startsWith(SkyEnumStrings.valueOf("KANDIAN_START_TYPE2").getSkyEnumStrings())) {
                if (input.endsWith(SkyEnumStrings.valueOf("KANDIAN_END_TYPE1").getSkyEnumStrings())) {
                    kandian = new KanDianInput();
                    kandian.setInput(input);

                    // The START_TYPE2 and START_TYPE3 branches drop three head characters instead
                    // of two. Their tail counts match the TYPE1 branch.
                    input = TruncateHeadString(input, 3);
                    input = TruncateTailString(input, 3);
                    kandian.setAnswer(input);
                    Log.e(TAG, "kandian: " + kandian);
                    return kandian;
                } else if (input.endsWith(SkyEnumStrings.valueOf("KANDIAN_END_TYPE2").getSkyEnumStrings())) {
                    kandian = new KanDianInput();
                    kandian.setInput(input);

                    input = TruncateHeadString(input, 3);
                    input = TruncateTailString(input, 4);
                    kandian.setAnswer(input);
                    Log.e(TAG, "kandian: " + kandian);
                    return kandian;
                }
            } else if (input.startsWith(SkyEnumStrings.valueOf("KANDIAN_START_TYPE3").getSkyEnumStrings())) {
                if (input.endsWith(SkyEnumStrings.valueOf("KANDIAN_END_TYPE1").getSkyEnumStrings())) {
                    kandian = new KanDianInput();
                    kandian.setInput(input);

                    input = TruncateHeadString(input, 3);
                    input = TruncateTailString(input, 3);
                    kandian.setAnswer(input);
                    Log.e(TAG, "kandian: " + kandian);
                    return kandian;
                } else if (input.endsWith(SkyEnumStrings.valueOf("KANDIAN_END_TYPE2").getSkyEnumStrings())) {
                    kandian = new KanDianInput();
                    kandian.setInput(input);

                    input = TruncateHeadString(input, 3);
                    input = TruncateTailString(input, 4);
                    kandian.setAnswer(input);
                    Log.e(TAG, "kandian: " + kandian);
                    return kandian;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns origin without its first len characters, or null when origin is null or shorter than
     * len. A string exactly len long gives an empty string. Example: "abcdef" with len 2 gives
     * "cdef".
     */
    public static String TruncateHeadString(String origin, int len) {
        String out = null;
        if (origin == null || origin.length() < len) {
            return out;
        }

        char[] strs = origin.toCharArray();
        char[] strsout = new char[strs.length - len];

        for (int i = 0; i < strsout.length; i++) {
            strsout[i] = strs[i + len];
        }

        out = String.copyValueOf(strsout);
        return out;
    }

    // 只去掉尾部 len - 1 个字符
    public static String TruncateTailString(String origin, int len) {
        String out = null;
        if (origin == null || origin.length() < len) {
            return out;
        }

        char[] strs = origin.toCharArray();
        char[] strsout = new char[strs.length - len + 1];

        for (int i = 0; i < strsout.length; i++) {
            strsout[i] = strs[i];
        }

        out = String.copyValueOf(strsout);
        return out;
    }

}
