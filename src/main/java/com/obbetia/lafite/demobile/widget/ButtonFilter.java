/*
 * A FrameLayout that accepts touches only where its own rendered content is not fully transparent.
 * Every constructor turns on the drawing cache so that dispatchTouchEvent can read the pixel under
 * an ACTION_DOWN. A transparent pixel rejects the gesture; any other pixel, or a missing cache,
 * goes through normal dispatch.
 */
package com.obbetia.lafite.demobile.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ButtonFilter extends FrameLayout {
    public ButtonFilter(Context context) {
        super(context);
        setDrawingCacheEnabled(true);
    }

    public ButtonFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
    }

    public ButtonFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonFilter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setDrawingCacheEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is tested; returning false for it means the move and up events of
        // that gesture are not delivered to this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Bitmap bitmap = this.getDrawingCache();
            if (bitmap != null) {
                // The touch point is in view-local coordinates, which are cast to int to index the
                // cached bitmap.
                int pixel = bitmap.getPixel((int) ev.getX(), (int) ev.getY());
                // Touches on fully transparent pixels are not handled
                if (pixel == Color.TRANSPARENT) {
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
