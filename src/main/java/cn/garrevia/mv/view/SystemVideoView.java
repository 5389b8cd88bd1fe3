/*
 * VideoView that can switch to stretch mode: with layout 2 it takes whatever size the parent
 * offers, ignoring the video's aspect ratio, and any other value keeps VideoView's own measuring.
 */
package cn.garrevia.mv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 系统播放器
 */
public class SystemVideoView extends VideoView {
	private int layout; // 2为拉伸铺满父布局

	public SystemVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoLayout(int layout, float ratio) {
		this.layout = layout;
		// requestLayout runs onMeasure again so that the new mode applies.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (layout == 2) {
			// getDefaultSize with a minimum of 0 takes the spec's size for AT_MOST and EXACTLY,
			// and 0 for UNSPECIFIED.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
					getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/* 停止播放，释放播放器 */
	public void release() {
		stopPlayback();
	}
}
