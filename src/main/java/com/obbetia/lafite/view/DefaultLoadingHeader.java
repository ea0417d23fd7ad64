/*
 * A pull-to-refresh header view that inflates its own layout and, as a PtrUIHandler, switches
 * which child views show and what title text appears as the PtrFrameLayout moves it through reset,
 * prepare, begin and complete. Every constructor runs initView, which caches the child views and
 * attaches a looping frame animation to the loading image. onUIRefreshBegin starts that animation
 * and onUIRefreshComplete stops it. While a touch drags the header across the frame's refresh
 * offset in the prepare state, onUIPositionChange swaps the title between pull and release
 * prompts.
 */
package com.obbetia.lafite.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.lafite.demobile.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class DefaultLoadingHeader extends FrameLayout implements PtrUIHandler {
	
	private static final String TAG=DefaultLoadingHeader.class.getSimpleName();
	
	private LinearLayout fl_hintLayout;
	private LinearLayout searching_hint;
	private LinearLayout headerText;
	private TextView headerTitle;
	private ImageView headerRotateView;
	private ImageView headerLoadingView;

	
    /**
     * Read from the loading image's background once in initView and shared by the start and stop
     * helpers, so it is set before any refresh callback runs.
     */
    private AnimationDrawable frameAnimation;

	public DefaultLoadingHeader(Context context) {
		super(context);
		initView();
	}

	public DefaultLoadingHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DefaultLoadingHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflating with this view as the parent attaches the layout into this FrameLayout before the
	 * children are looked up. buildAnimation comes last because it needs headerLoadingView.
	 */
	private void initView() {
		///初始化布局
		View header = LayoutInflater.from(getContext()).inflate(R.layout.default_loading_header, this);
		fl_hintLayout=(LinearLayout) header.findViewById(R.id.fl_hint);
		searching_hint = (LinearLayout) header.findViewById(R.id.searching_hint);
		
		headerText = (LinearLayout) header.findViewById(R.id.header_text);
		headerTitle = (TextView) header.findViewById(R.id.header_title);
		headerRotateView = (ImageView) header.findViewById(R.id.header_rotate_view);
		headerLoadingView=(ImageView) header.findViewById(R.id.header_rotate_view_progressbar);
		
		buildAnimation(false);
	}
	
	/**
	 * 初始化动画效果，控制动画是否只播放一次，
	 * @param oneShot true、单次、false循环
	 */
	private  void buildAnimation(boolean oneShot){
		headerLoadingView.setBackgroundResource(R.drawable.anim_devices_list_loading);
        // The drawable is read back from the background rather than created here, so the cast
        // holds only if that resource is an animation list.
        frameAnimation = (AnimationDrawable) headerLoadingView.getBackground();
        frameAnimation.setOneShot(oneShot);
	}
	
	public void setHeaderText(CharSequence header) {
		headerTitle.setText(header);
	}
	
	public void setTextColor(int color) {
		headerTitle.setTextColor(color);
	}
	
	/**
	 * Hides the searching hint, the loading image and the hint layout, but leaves the title and
	 * rotate view as they are, since onUIRefreshPrepare shows those again.
	 */
	private void resetView(){
		searching_hint.setVisibility(View.INVISIBLE);
		headerLoadingView.setVisibility(View.INVISIBLE);
		fl_hintLayout.setVisibility(INVISIBLE);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		resetView();
		Log.d(TAG, "onUIReset: ");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		headerText.setVisibility(View.VISIBLE);
		headerRotateView.setVisibility(View.VISIBLE);
		fl_hintLayout.setVisibility(INVISIBLE);
		
		// The prompt depends on the frame's pull-to-refresh mode, the same choice made again when
		// a drag moves back below the offset.
		if (frame.isPullToRefresh()) {
			headerTitle.setText(R.string.cube_ptr_pull_down_to_refresh);
		} else {
			headerTitle.setText(R.string.cube_ptr_pull_down);
		}
		Log.d(TAG, "onUIRefreshPrepare: ");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// During a refresh the text block and rotate view are taken out of layout (GONE), while
		// the loading image and searching hint appear before the animation starts.
		headerText.setVisibility(View.GONE);
		headerRotateView.setVisibility(GONE);
		headerLoadingView.setVisibility(VISIBLE);
		searching_hint.setVisibility(VISIBLE);
		fl_hintLayout.setVisibility(INVISIBLE);
		headerTitle.setText(R.string.cube_ptr_refreshing);
		
		startLoadingAnimation();
		Log.d(TAG, "onUIRefreshBegin: ");
	}
	
	private  void startLoadingAnimation(){		
        frameAnimation.start();
	}
	
	private void stopLoadingAnimation(){
        frameAnimation.stop();
    }
	

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// Completion shows the hint layout and the text block with the complete message, and hides
		// the loading image before the animation is stopped.
		fl_hintLayout.setVisibility(VISIBLE);
		headerLoadingView.setVisibility(INVISIBLE);
		searching_hint.setVisibility(View.INVISIBLE);
		
		headerText.setVisibility(View.VISIBLE);
		headerTitle.setText(R.string.cube_ptr_refresh_complete);
		stopLoadingAnimation();
		Log.d(TAG, "onUIRefreshComplete: ");
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		// Only a crossing of the refresh offset matters. With an offset of 100, moving from 110 to
		// 95 crosses back up, and moving from 95 to 110 crosses down past it. Moving from 50 to 60
		// changes nothing. A position equal to the offset counts only on the last-position side.
		final int mOffsetToRefresh = frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();

		if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				crossRotateLineFromBottomUnderTouch(frame);
			}
		} else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				crossRotateLineFromTopUnderTouch(frame);
			}
		}
	}

	/**
	 * In pull-to-refresh mode no release prompt is set, so the title keeps its current text.
	 */
	private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
		if (!frame.isPullToRefresh()) {
			headerTitle.setVisibility(View.VISIBLE);
			headerTitle.setText(R.string.cube_ptr_release_to_refresh);
		}
	}

	private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
		headerTitle.setVisibility(View.VISIBLE);
		if (frame.isPullToRefresh()) {
			headerTitle.setText(R.string.cube_ptr_pull_down_to_refresh);
		} else {
			headerTitle.setText(R.string.cube_ptr_pull_down);
		}
	}
}
