/*
 * Checks how KanDianUtils.isKanDianType sorts one recognized phrase: the list request, scene
 * requests whose answer is the text between the verb and the closing frame, and unrelated,
 * unframed or empty input, which gives null.
 */
package com.obbetia.srtnj.voicestandardsdk.intention.kandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KanDianUtilsTest {

    /**
     * Wraps one phrase in a fresh SkyLafiteInfo and passes null as the first argument, so each
     * case depends only on the content list.
     */
    private static KanDianInput said(String words) {
        SkyLafiteInfo info = new SkyLafiteInfo();
        info.getContent().add(words);
        return KanDianUtils.isKanDianType(null, info);
    }

    @Test
    public void phrasesAskForTheListOrAFramedScene() {
        // The trailing newline is dropped from the input, and the list request reports userGet 1
        // with no answer.
        KanDianInput list = said("本集看点\n");
        assertEquals(1, list.getUserGet());
        assertEquals("本集看点", list.getInput());
        assertNull(list.getAnswer());

        assertEquals("吵架", said("跳到吵架那段").getAnswer());
        assertEquals("吵架", said("跳转到吵架那一段").getAnswer());
        assertEquals("吵架", said("我想看吵架那段").getAnswer());
        // Scene requests report userGet 0, unlike the list request.
        assertEquals(0, said("我想看吵架那一段").getUserGet());

        // Without the closing frame there is no match; an info with no content also gives null.
        assertNull(said("跳到吵架"));
        assertNull(said("今天天气怎么样"));
        assertNull(KanDianUtils.isKanDianType(null, new SkyLafiteInfo()));
    }
}
