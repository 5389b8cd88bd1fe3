/*
 * Main-looper handler that applies UI changes posted from other threads; HIDE_MENU hides the
 * spinner, marks playback ready and hides the menu.
 */
package cn.garrevia.mv.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import a.c.a.f;

class PlayHandler extends Handler {
	static final int HIDE_MENU = 1;
	private final PlayActivity activity;

	PlayHandler(PlayActivity activity) {
		// Binding to the main looper lets background threads such as HideMenuTask post view
		// changes safely.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HIDE_MENU: // 歌曲已开始播放
			activity.waitingProgressBar.setVisibility(View.INVISIBLE);
			// Tests wait on ready before they assert that the spinner is gone.
			activity.ready = true;
			activity.hideMenu();
			break;
		case 30000: // 歌曲已播放30秒
			f.a(activity, "PLAY_30_SECONDS");
			break;
		}
	}
}
