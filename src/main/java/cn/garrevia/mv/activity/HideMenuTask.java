/*
 * Waits one second on whatever thread runs it, then posts HIDE_MENU to the activity's handler.
 */
package cn.garrevia.mv.activity;

/**
 * 歌曲开始播放后稍等片刻，通知界面隐藏菜单
 */
class HideMenuTask implements Runnable {
	private final PlayActivity activity;

	HideMenuTask(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			return; // 界面已销毁
		}
		// Posting through the handler moves the view changes onto the main looper.
		activity.handler.sendEmptyMessage(PlayHandler.HIDE_MENU);
	}
}
