package com.obbetia.lafite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line between the items of a LinearLayoutManager list (none after the last one). The
 * start and end paddings, in px, inset the line from the list's edges.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();
    private int mStartPadding;
    private int mEndPadding;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0), as the list scrolls
     */
    public RecyclerViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        mPaint.setColor(0xFFE5E5E5);
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + mStartPadding, top,
                        parent.getWidth() - parent.getPaddingRight() - mEndPadding, top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop() + mStartPadding,
                        left + mSize, parent.getHeight() - parent.getPaddingBottom() - mEndPadding, mPaint);
            }
        }
    }
}
