/*
 * Hides the first-run operation tips and stores isPlayFirstLoad as false; it touches a view, so it
 * must run on the UI thread.
 */
package cn.garrevia.mv.activity;

import android.view.View;

import cn.common.lib.prefs.Prefs;

/**
 * 隐藏第一次进入时的操作提示
 */
class HideTipsTask implements Runnable {
	private final PlayActivity activity;

	HideTipsTask(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.operationTipsLayout.setVisibility(View.INVISIBLE);
		Prefs.putBoolean("isPlayFirstLoad", false).commit();
	}
}
