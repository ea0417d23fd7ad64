/*
 * Opens About directly and clicks the row found by its string. It waits up to 1000 ms for the
 * product guide to come to the front, then checks the guide text and that back finishes it.
 */
package com.obbetia.lafite.demobile;

import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** About's new-user guide row opens the product guide, which back closes. */
@RunWith(RobolectricTestRunner.class)
public class ProductGuideTest {

    @Test
    public void aboutOpensTheProductGuide() {
        SettingsAboutActivity about = AndroidHost.show(SettingsAboutActivity.class, null).get();
        AndroidHost.clickText(about.getWindow().getDecorView(), about.getString(R.string.about_new_guide));
        SettingsProductActivity guide = AndroidHost.front(SettingsProductActivity.class, 1000).get();
        assertTrue(AndroidHost.texts(guide.getWindow().getDecorView()).contains(guide.getString(R.string.guide_content)));
        guide.findViewById(R.id.back).performClick();
        // isFinishing is enough here, because finish() marks the activity without the test driving
        // it to destroyed.
        assertTrue(guide.isFinishing());
    }
}
