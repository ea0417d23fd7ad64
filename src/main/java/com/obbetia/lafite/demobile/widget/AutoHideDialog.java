/*
 * Shows a short message as a centered toast whose view is the dialog_auto_hide layout, with the
 * text held in one TextView. makeText builds the instance and its Toast together. show() displays
 * it; the show overloads first cancel a visible toast, replace the text and show again; dismiss()
 * cancels it. A Handler on the creating thread routes the dismiss message to dismiss(), and the
 * nested countdown timer sends that message when it finishes.
 */
package com.obbetia.lafite.demobile.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.lafite.demobile.R;

public class AutoHideDialog {
    private TextView imgToast;
    Toast alertDialog;
    private View layout;
    private static final int MSG_DISMISS = 1;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object; that thread must have one, and dismiss() then runs there.
     */
    Handler mHandler = new Handler() {
                         @Override
                         public void handleMessage(Message msg) {
                             super.handleMessage(msg);
                             switch (msg.what) {
                             case MSG_DISMISS:
                                 dismiss();
                                 break;
                             }
                         }
                     };

    private AutoHideDialog(Context context, CharSequence text, int duration) {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_auto_hide, null);
        imgToast = (TextView) layout.findViewById(R.id.img_toast);
        imgToast.setText(text);

        if (alertDialog != null) {
            alertDialog.cancel();
        }

        {
            alertDialog = new Toast(context);
            alertDialog.setGravity(Gravity.CENTER, 0, 0);
            // duration goes straight to Toast.setDuration, so it should be Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            alertDialog.setDuration(duration);
            alertDialog.setView(layout);
        }
    }

    public static AutoHideDialog makeText(Context context, CharSequence text, int duration) {
        return new AutoHideDialog(context, text, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (alertDialog != null) {
            alertDialog.setGravity(gravity, xOffset, yOffset);
        }
    }

    public void show() {
        {
            alertDialog.show();
        }
    }


    /**
     * The int goes to TextView.setText(int), which reads it as a string resource id, not as a
     * number to print.
     */
    public void show(int format) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        imgToast.setText(format);
        alertDialog.show();

    }

    public void show(String format) {
        // Cancelling first hides a toast already on screen, so the new text appears as a fresh
        // toast.
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        imgToast.setText(format);
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }

    /**
     * Counts down millisInFuture and ignores the ticks; only the finish posts MSG_DISMISS to
     * mHandler.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mHandler.obtainMessage(MSG_DISMISS).sendToTarget();
        }
    }
}
