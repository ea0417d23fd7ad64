package com.obbetia.lafite.view.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a dim layer over the activity's content with a hole over each highlighted
 * view and a decor layout (the guide art) placed next to it. A tap anywhere removes the layer and
 * calls the click callback. Positions are worked out once the anchor has been laid out.
 */
public class HighLight {

    public interface OnPosCallback {
        /**
         * @param rightMargin  distance from the view's right edge to the anchor's right edge
         * @param bottomMargin distance from the view's bottom edge to the anchor's bottom edge
         * @param rectF        the view's bounds in anchor coordinates
         * @param marginInfo   to fill: the decor's margins inside the anchor. A bottom (right)
         *                     margin with no top (left) margin places it from the bottom (right).
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class ViewPosInfo {
        int viewId;
        int decorLayout;
        OnPosCallback onPosCallback;
        View decor;
        RectF rect = new RectF();
    }

    private Activity mActivity;
    private View mAnchor;
    private List<ViewPosInfo> mViewPosInfos = new ArrayList<>();
    private OnClickCallback mClickCallback;
    private HighLightView mHighLightView;

    public HighLight(Context context) {
        mActivity = (Activity) context;
        mAnchor = mActivity.findViewById(android.R.id.content);
    }

    /**
     * The view the highlighted ids are looked up in and the margins are measured from; the
     * activity's content view by default.
     */
    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayout, int unused, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.decorLayout = decorLayout;
        info.onPosCallback = onPosCallback;
        mViewPosInfos.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    public void show() {
        if (mHighLightView != null) {
            return;
        }
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mHighLightView = new HighLightView(mActivity);
        for (ViewPosInfo info : mViewPosInfos) {
            info.decor = LayoutInflater.from(mActivity).inflate(info.decorLayout, mHighLightView, false);
            info.decor.setVisibility(View.INVISIBLE);
            mHighLightView.addView(info.decor);
        }
        mHighLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(mHighLightView);
                mHighLightView = null;
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
            }
        });
        mHighLightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHighLightView == null || mAnchor.getWidth() == 0) {
                    return;
                }
                mHighLightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                place();
            }
        });
        content.addView(mHighLightView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Works out each hole from the view's window position and lays out its decor from the
     * callback's margins, both turned into the layer's coordinates.
     */
    private void place() {
        int[] layer = new int[2];
        int[] anchor = new int[2];
        int[] target = new int[2];
        mHighLightView.getLocationInWindow(layer);
        mAnchor.getLocationInWindow(anchor);
        int anchorLeft = anchor[0] - layer[0];
        int anchorTop = anchor[1] - layer[1];
        int anchorRight = mHighLightView.getWidth() - anchorLeft - mAnchor.getWidth();
        int anchorBottom = mHighLightView.getHeight() - anchorTop - mAnchor.getHeight();

        for (ViewPosInfo info : mViewPosInfos) {
            View view = mAnchor.findViewById(info.viewId);
            if (view == null) {
                continue;
            }
            view.getLocationInWindow(target);
            RectF rect = new RectF(target[0] - anchor[0], target[1] - anchor[1],
                    target[0] - anchor[0] + view.getWidth(), target[1] - anchor[1] + view.getHeight());
            MarginInfo margin = new MarginInfo();
            if (info.onPosCallback != null) {
                info.onPosCallback.getPos(mAnchor.getWidth() - rect.right,
                        mAnchor.getHeight() - rect.bottom, new RectF(rect), margin);
            }
            info.rect.set(rect);
            info.rect.offset(anchorLeft, anchorTop);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) info.decor.getLayoutParams();
            if (margin.rightMargin != 0 && margin.leftMargin == 0) {
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = anchorRight + (int) margin.rightMargin;
            } else {
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = anchorLeft + (int) margin.leftMargin;
            }
            if (margin.bottomMargin != 0 && margin.topMargin == 0) {
                lp.gravity |= Gravity.BOTTOM;
                lp.bottomMargin = anchorBottom + (int) margin.bottomMargin;
            } else {
                lp.gravity |= Gravity.TOP;
                lp.topMargin = anchorTop + (int) margin.topMargin;
            }
            info.decor.setLayoutParams(lp);
            info.decor.setVisibility(View.VISIBLE);
        }
        mHighLightView.invalidate();
    }

    private class HighLightView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            mPaint.setColor(0xCC000000);
            mPath.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (ViewPosInfo info : mViewPosInfos) {
                if (!info.rect.isEmpty()) {
                    mPath.addRect(info.rect, Path.Direction.CW);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
