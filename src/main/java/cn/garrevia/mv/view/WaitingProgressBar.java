/*
 * Progress bar that is always indeterminate, a spinner with no progress value, for the wait while
 * a song loads.
 */
package cn.garrevia.mv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 切换歌曲时的等待进度条
 */
public class WaitingProgressBar extends ProgressBar {
	public WaitingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
