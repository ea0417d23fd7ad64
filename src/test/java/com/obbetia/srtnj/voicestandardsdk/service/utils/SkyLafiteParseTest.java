/*
 * Checks SkyLafiteParse, which turns a SpeechSemResult's recognized words and semantic JSON into a
 * SkyLafiteInfo and then picks a typed detail or responde object for each final result by its
 * intention. The helper parse wraps one phrase and a JSON string; result builds a minimal JSON
 * with one final result from an intention, a detail and a responde, and returns that result. The
 * tests cover the weather, app, TV station, stock and joke types, an unknown intention, a missing
 * semantic string, and a Parcel round trip of a result carrying a responde.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.evrovan.speech.entity.SpeechSemResult;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.joke.JokeResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.StockResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.StationDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.video.VideoResponde;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.WeatherDetail;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SkyLafiteParseTest {

    private static SkyLafiteInfo parse(String words, String semantic) {
        // The words list is passed alongside the JSON and ends up in the info's content next to
        // any content array the JSON carries.
        return SkyLafiteParse.parseLafiteInfo(new SpeechSemResult(2, 1, "sn", new ArrayList<>(Arrays.asList(words)), semantic));
    }

    private static SkyLafiteRstInfo result(String intention, String detail, String responde) {
        // Detail and responde are spliced in as raw JSON, so callers pass object literals such as
        // "{}", not quoted strings.
        return parse("话", "{\"input\":\"话\",\"res\":\"0\",\"final_result\":[{\"intention\":\"" + intention
                + "\",\"answer\":\"好的\",\"detail\":" + detail + ",\"responde\":" + responde + "}]}").getFinal_result().get(0);
    }

    @Test
    public void semanticJsonBecomesInfoWithItsTypedDetailAndResponde() {
        SkyLafiteInfo info = parse("明天深圳天气", "{\"input\":\"明天深圳天气\",\"res\":\"0\",\"sys_time\":\"1700000000\","
                + "\"content\":[\"明天深圳天气\"],\"final_result\":[{\"intention\":\"weather\",\"answer\":\"明天晴\","
                + "\"detail\":{\"city\":\"深圳\",\"date\":\"明天\"},\"responde\":{\"cmd\":\"show\"}}]}");
        assertEquals("明天深圳天气", info.getInput());
        // Content holds both the recognized words and the JSON content array, so the same phrase
        // appears twice.
        assertEquals(Arrays.asList("明天深圳天气", "明天深圳天气"), info.getContent());
        SkyLafiteRstInfo weather = info.getFinal_result().get(0);
        assertEquals("明天晴", weather.getAnswer());
        // The weather intention makes parseLafiteRstDetail return a WeatherDetail, which is why
        // the cast holds.
        assertEquals("深圳", ((WeatherDetail) SkyLafiteParse.parseLafiteRstDetail(weather)).getCity());
        // The weather responde is checked only through its toString, which is expected to list the
        // cmd field as "cmd: show".
        assertTrue(SkyLafiteParse.parseLafiteRstResponde(weather).toString().contains("cmd: show"));

        // The intention "APP" gives an AppDetail and "tv_instruction" a StationDetail, each with
        // its name field read from the detail object.
        assertEquals("微信", ((AppDetail) SkyLafiteParse.parseLafiteRstDetail(result("APP", "{\"name\":\"微信\"}", "{}"))).getName());
        assertEquals("CCTV1", ((StationDetail) SkyLafiteParse.parseLafiteRstDetail(result("tv_instruction", "{\"name\":\"CCTV1\"}", "{}"))).getName());
        // For stock and joke the typed object is the responde, and its nested result is parsed
        // into typed fields as well, down to the list of jokes.
        StockResponde stock = (StockResponde) SkyLafiteParse.parseLafiteRstResponde(
                result("stock", "{}", "{\"cmd\":\"query\",\"result\":{\"stockname\":\"浦发银行\",\"code\":\"600000\"}}"));
        assertEquals("600000", stock.getResult().getCode());
        JokeResponde joke = (JokeResponde) SkyLafiteParse.parseLafiteRstResponde(
                result("joke", "{}", "{\"cmd\":\"tell\",\"result\":{\"text\":\"t\",\"jokes\":[{\"title\":\"a\",\"content\":\"b\"}]}}"));
        assertEquals("b", joke.getResult().getJokes().get(0).getContent());
        // An intention outside the enum gives neither.
        SkyLafiteRstInfo unknown = result("no_such_intention", "{}", "{}");
        assertNull(SkyLafiteParse.parseLafiteRstDetail(unknown));
        assertNull(SkyLafiteParse.parseLafiteRstResponde(unknown));
    }

    @Test
    public void noSemanticResultKeepsOnlyTheWords() {
        // A null semantic string is accepted: the info still carries the words as content, and its
        // final result list is empty rather than null.
        SkyLafiteInfo info = parse("你好", null);
        assertEquals(Arrays.asList("你好"), info.getContent());
        assertTrue(info.getFinal_result().isEmpty());
    }

    @Test
    public void aResultWithItsRespondeCrossesAParcel() {
        SkyLafiteRstInfo video = result("video", "{}", "{}");
        // The responde is set directly instead of parsed, so the round trip checks only that
        // writeToParcel and CREATOR keep its concrete VideoResponde type.
        video.setResponde(new VideoResponde());
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // The read position must go back to the start before CREATOR reads what writeToParcel
        // wrote.
        parcel.setDataPosition(0);
        assertTrue(SkyLafiteRstInfo.CREATOR.createFromParcel(parcel).getResponde() instanceof VideoResponde);
    }
}
