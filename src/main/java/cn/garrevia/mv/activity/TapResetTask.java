/*
 * Timer task that zeroes the activity's tap counter, closing the double-tap window; it writes the
 * field from the timer thread.
 */
package cn.garrevia.mv.activity;

import java.util.TimerTask;

/**
 * 双击的时间窗口结束，单击计数清零
 */
class TapResetTask extends TimerTask {
	private final PlayActivity activity;

	TapResetTask(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tapCount = 0;
	}
}
