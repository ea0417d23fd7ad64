/*
 * Custom view that draws a circular countdown: a thick inner ring, centred notice text, and a
 * progress arc growing clockwise from the top. While running, each frame measures elapsed
 * wall-clock time, advances the arc, draws two pulsing outer rings and schedules the next frame
 * about 10 ms later. The arc completes a full turn in maxTime seconds, and reaching 360 degrees
 * notifies the listener. startRunning begins the loop, stopRunning resets the angle and timer, and
 * drawNotice replaces the text.
 */
package com.obbetia.lafite.demobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RoundSpeakView extends View {

    private OnCompletedListener onCompletedListener = null;
    private String notice = "请说话";
    /**
     * Seconds for a full turn, defaulting to 30 from XML. Only the two-argument constructor reads
     * attributes; the other constructors leave this, textSize and the colors at 0.
     */
    private int maxTime;
    private int roundInsideColor;
    private int roundProgressColor;
    private int roundOutsideColor;
    private int roundNoticeColor;
    private float textSize;
    /**
     * Arc length in degrees, starting at 0 and ending a little past 360 on the last running frame.
     */
    private float sweepAngle = 0;
    /**
     * -1 means no frame has been timed yet. stopRunning resets it, so the first frame after a
     * restart does not count the time the view was stopped.
     */
    private long tick = -1;
    private boolean isStart = false;
    /**
     * Radii of the two outer pulsing rings, filled on the first drawOutRound call; stopRunning
     * does not reset them.
     */
    private List<Float> roundList = new ArrayList<>();
    /**
     * True while the outer rings shrink, false while they grow.
     */
    private boolean roundReverse = false;

    public RoundSpeakView.OnCompletedListener getOnCompletedListener() {
        return onCompletedListener;
    }

    public void setOnCompletedListener(RoundSpeakView.OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }


    public RoundSpeakView(Context context) {
        super(context);
    }

    public RoundSpeakView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    public RoundSpeakView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void startRunning() {
        isStart = true;
        invalidate();
    }

    /**
     * No invalidate here, so the old arc stays visible until the next redraw, which draws it at 0.
     */
    public void stopRunning() {
        isStart = false;
        sweepAngle = 0;
        tick = -1;
    }

    public void drawNotice(String s) {
        notice = s;
        invalidate();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundSpeakView);
        //TypedArray是一个数组容器
        roundInsideColor = typedArray.getColor(R.styleable.RoundSpeakView_roundInsideColor, getColorValue(R.color.speakRoundInside));
        roundProgressColor = typedArray.getColor(R.styleable.RoundSpeakView_roundProgressColor, getColorValue(R.color.speakRoundProgress));
        roundOutsideColor = typedArray.getColor(R.styleable.RoundSpeakView_roundOutsideColor, getColorValue(R.color.speakRoundOutside));

        roundNoticeColor = typedArray.getColor(R.styleable.RoundSpeakView_roundNoticeColor, getColorValue(R.color.speakRoundNotice));
        maxTime = typedArray.getInteger(R.styleable.RoundSpeakView_maxTime, 30);
        textSize = typedArray.getDimension(R.styleable.RoundSpeakView_textSize, 20);
        // Recycle returns the array for reuse, so it must come after every read.
        typedArray.recycle();
    }

    @SuppressWarnings("deprecation")
    private int getColorValue(@ColorRes int id) {
        return getResources().getColor(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //内部圆环
        Paint paint_inRound = new Paint();
        // Uses width only, so the drawing assumes a square view. getWidth()/2 is integer division,
        // e.g. a width of 301 gives centre 150.
        float centre = getWidth() / 2;
        // Stroke width is 0.2*centre, so the ring covers 0.6 to 0.8 of centre. With centre 150:
        // radius 105, stroke 30, ring from 90 to 120.
        float radius = (float) (centre * 0.7);
        paint_inRound.setColor(roundInsideColor);
        paint_inRound.setStyle(Paint.Style.STROKE);
        paint_inRound.setStrokeWidth(radius - (float) (centre * 0.5));
        paint_inRound.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint_inRound);

        //文字内容
        Paint paint_text = new Paint();
        paint_text.setColor(roundNoticeColor);
        paint_text.setTextSize(textSize);
        paint_text.setTypeface(Typeface.DEFAULT);
        paint_text.setTextAlign(Paint.Align.LEFT);

        Rect rect = new Rect();
        paint_text.getTextBounds(notice, 0, notice.length(), rect);
        int strW = rect.width();
        int strH = rect.height();
        // Shifting x left by half the text width and the baseline down by half its height roughly
        // centres the text.
        canvas.drawText(notice, centre - strW / 2, strH / 2 + centre, paint_text);

        //圆弧
        Paint paint_inRoundProgress = new Paint();
        paint_inRoundProgress.setColor(roundProgressColor);
        paint_inRoundProgress.setStyle(Paint.Style.STROKE);
        paint_inRoundProgress.setStrokeWidth(radius - (float) (centre * 0.5));
        paint_inRoundProgress.setAntiAlias(true);
        RectF rectF = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        // 270 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(rectF, 270, sweepAngle, false, paint_inRoundProgress);

        // Once sweepAngle passes 360, later frames skip this block, so no new frame is scheduled
        // and the animation stops.
        if (isStart && sweepAngle <= 360) {
            long current = System.currentTimeMillis();
            if (tick < 0) {
                tick = current;
            }
            long deltaTime = current - tick;
            tick = current;
            // Float division via 1000.0f. With maxTime 30, a 16 ms frame adds 360*16/30000 = 0.192
            // degrees. Because timing uses measured time, the full turn still takes maxTime
            // seconds even when frames are late.
            sweepAngle += 360 * deltaTime / (maxTime * 1000.0f);
            drawOutRound(canvas);
            // Requesting the next frame from inside onDraw keeps the loop going while the view is
            // running.
            postInvalidateDelayed(10);

            if (sweepAngle >= 360 && onCompletedListener != null) {
                //结束
                onCompletedListener.onCompleted(this);
            }
        }
    }

    private void drawOutRound(Canvas canvas){
        float centre = getWidth() / 2;
        float radius = (float) (centre * 0.7);
        float roundMax = centre;
        // roundMin is the inner ring's outer edge and roundMax is the view's half-width. With
        // centre 150: 105 + 15 = 120, and the maximum is 150.
        float roundMin = radius + (radius - (float) (centre * 0.5))/2;//最底层圆环半径
        Paint paint_outRound = new Paint();
        paint_outRound.setColor(roundOutsideColor);
        paint_outRound.setStyle(Paint.Style.STROKE);
        paint_outRound.setAntiAlias(true);
        paint_outRound.setStrokeWidth(3);
        if (roundList.size() == 0) {
            roundList.add(roundMin);
            roundList.add(roundMin);
        }

        float roundSpace = 1.0f;//圆环移动步长
        float ringOne = roundList.get(0);//第一个圆环半径
        float ringTwo = roundList.get(1);//第二个圆环半径
        // The second ring moves 2 px per frame and the first 1 px. Growing from 120, ringTwo hits
        // 150 after 15 frames, and ringOne is then set to the midpoint 135. Shrinking, ringTwo
        // reaches 120 after 15 frames, and both rings reset to roundMin.
        if(roundReverse){
            ringOne = ringOne - roundSpace ;
            ringTwo = ringTwo - 2*roundSpace ;
            if(ringTwo <= roundMin) {
                ringOne = roundMin;
                ringTwo = roundMin;
                roundReverse = false;
            }
            roundList.set(0,ringOne);
            roundList.set(1,ringTwo);


        } else {
            ringOne = ringOne + roundSpace ;
            ringTwo = ringTwo + 2*roundSpace ;
            if(ringTwo >= roundMax) {
                roundReverse = true;
                ringTwo = roundMax;
                ringOne = roundMin+(roundMax - roundMin)/2;
            }
            roundList.set(0,ringOne);
            roundList.set(1,ringTwo);

        }

        // Both rings are drawn with the same 3 px stroke.
        for(Float f:roundList) {
            canvas.drawCircle(centre,centre,f,paint_outRound);
        }

    }

    /**
     * Called from onDraw on the UI thread when the arc reaches 360 degrees.
     */
    public interface OnCompletedListener {
        public void onCompleted(View view);
    }
}
