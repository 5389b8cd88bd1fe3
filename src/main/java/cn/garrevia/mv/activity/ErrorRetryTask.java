/*
 * Delayed skip: it captures the song that is current at construction and, when run, plays the next
 * song only if that same object is still current.
 */
package cn.garrevia.mv.activity;

import cn.garrevia.mv.bean.Song;

/**
 * 播放出错一秒后，如果仍停在出错的歌曲，播放下一首
 */
class ErrorRetryTask implements Runnable {
	final PlayActivity activity;
	final Song song; // 创建时的当前歌曲

	ErrorRetryTask(PlayActivity activity) {
		this.activity = activity;
		this.song = activity.currentSong;
	}

	@Override
	public void run() {
		// This is a reference comparison, so any song change in between cancels the skip.
		if (song == activity.currentSong) {
			activity.playNext();
		}
	}
}
