/*
 * TimerTask that hops to the UI thread and, at most once while NET_CHECKED stays true, records the
 * check and shows a slow-network hint if the video is not playing.
 */
package cn.garrevia.mv.activity;

import java.util.TimerTask;

import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.utils.ToastUtil;

/**
 * 第一次播放10秒后仍未播放，提示网络较慢。只检测一次。
 */
class NetCheckTask extends TimerTask {
	private final PlayActivity activity;

	NetCheckTask(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Timer threads are not the UI thread, so the view query and the toast are posted to it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed() || Prefs.getBoolean("NET_CHECKED", false)) {
					return; // 已离开播放界面，或已检测过
				}
				// The flag is set before the playing check, so a video that is already playing
				// still uses up the single check.
				Prefs.putBoolean("NET_CHECKED", true).commit();
				if (!activity.videoView.isPlaying()) {
					ToastUtil.show("您的网络较慢，建议切换为普通画质", true);
				}
			}
		});
	}
}
