/*
 * An ImageView that ignores presses landing on transparent parts of its image. On the first
 * ACTION_DOWN it takes the bitmap behind the current state of its StateListDrawable, records the
 * view size and the bitmap-to-view scale, and reuses them afterwards. Each down then maps the
 * touch point into the bitmap and passes the event on only if that pixel has nonzero alpha. Events
 * other than down always take the normal security-filter path.
 */
package com.obbetia.lafite.demobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PadButton extends ImageView {

    /**
     * -1 means not yet measured; the first down fills width, height, the scales and bitmap once,
     * and they are not refreshed after that.
     */
    private int width = -1;
    private int height = -1;
    private float scaleX = 0;
    private float scaleY = 0;
    private Bitmap bitmap;

    public PadButton(Context context) {
        super(context);
    }

    public PadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        int action = event.getAction();
        boolean res = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (width == -1 || height == -1) {
                    // The drawable must be a StateListDrawable whose current state is a
                    // BitmapDrawable, or these casts throw.
                    StateListDrawable drawable = (StateListDrawable) getDrawable();
                    Drawable current = drawable.getCurrent();
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) current;
                    bitmap = bitmapDrawable.getBitmap();
                    int bWidth = bitmap.getWidth();
                    int bHeight = bitmap.getHeight();
                    width = getWidth();
                    height = getHeight();
                    // For example, a 200x100 bitmap shown in a 400x200 view gives a scale of 0.5,
                    // so a touch at (300, 50) samples pixel (150, 25).
                    scaleX = 1f * bWidth / width;
                    scaleY = 1f * bHeight / height;
                }
                // Outside the view or without a bitmap, res stays false and the down is not
                // handled.
                if (bitmap == null || x < 0 || y < 0|| x >= width|| y >= height) {
                    break;
                }
                // Map the touch point onto the bitmap and ignore transparent areas
                int i = (int) (scaleX * x);
                int j = (int) (scaleY * y);
                int pixel = bitmap.getPixel(i, j);
                // Keeps only the top byte of the ARGB int, the alpha; any nonzero alpha, even a
                // nearly transparent one, counts as a hit.
                int alpha = pixel & 0xff000000;
                if (alpha == 0){
                    res = false;
                }else {
                    res = super.onFilterTouchEventForSecurity(event);
                }
                break;
            default:
                res = super.onFilterTouchEventForSecurity(event);
        }
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
