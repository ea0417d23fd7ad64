/*
 * A Toast with its own inflated layout, placed at the top across the full width; showNotice sets
 * its text and showBg its container background, both acting on the view held in layout.
 */
package com.obbetia.lafite.demobile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Detoast extends Toast {

    private View layout;
    private LinearLayout mContainer;

    public Detoast(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.detoast, null);
        makeText(context, "", Toast.LENGTH_SHORT);
        // Gravity combines top placement with filling the full screen width.
        setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        setView(layout);

    }

    public void showNotice(String str) {
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(str);
    }

    public void showBg(int id){
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.container);
        linearLayout.setBackgroundResource(id);
    }
}
