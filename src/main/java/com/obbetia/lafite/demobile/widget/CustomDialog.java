/*
 * Builds its whole view tree in onCreate, so nothing is created until the dialog is first shown.
 * The window background is cleared, so only the rounded card and its contents are visible.
 */
package com.obbetia.lafite.demobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.lafite.demobile.R;

/**
 * Wait dialog shown while a typed IP is being connected: a spinner over a "waiting" line on a dark
 * rounded card. The views are built in code. Back closes it; a tap outside does not.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before any content is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2.0 the padding is 40 px and the corner radius 16 px.
        int pad = (int) (20 * density);
        GradientDrawable card = new GradientDrawable();
        // An alpha of 0xCC (204 of 255) makes the black card about 80% opaque.
        card.setColor(0xCC000000);
        card.setCornerRadius(8 * density);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackground(card);
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(R.string.waiting);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Half the card padding separates the text from the spinner, e.g. 20 px at density 2.0.
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
