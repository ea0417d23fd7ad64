package com.obbetia.lafite.demobile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** more -> shutdown -> confirm sends power to the TV; MoreInfoActivity -> ShutDownActivity does the same. */
@RunWith(RobolectricTestRunner.class)
public class ShutDownTest {

    @After
    public void turnOnAgain() throws Exception {
        StandInTv.tell("on");
    }

    @Test
    public void confirmedShutdownSendsPower() throws Exception {
        DemobileActivity main = StandInTv.connectedApp().get();
        main.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(AndroidHost.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_shutdown).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The mark is taken after the dialog opens but before confirm, so opening the dialog alone
        // cannot satisfy the check.
        int mark = StandInTv.log().length();
        confirm.findViewById(R.id.confirm_bt).performClick();
        assertTrue(StandInTv.printed("KEY power", mark, 3000));

        StandInTv.tell("on");
        MoreInfoActivity more = AndroidHost.show(MoreInfoActivity.class, new Intent()).get();
        more.findViewById(R.id.btn_shutdown).performClick();
        ShutDownActivity shutDown = AndroidHost.front(ShutDownActivity.class, 3000).get();
        mark = StandInTv.log().length();
        shutDown.findViewById(R.id.btn_sure).performClick();
        assertTrue(StandInTv.printed("KEY power", mark, 3000));
        assertTrue(shutDown.isFinishing());
    }
}
