/*
 * Address-lookup callback tied to the song that is current at creation: on success it starts that
 * URL and updates the counter; on failure it runs the inherited skip check at once.
 */
package cn.garrevia.mv.activity;

import cn.garrevia.mv.manager.SongLoader;

/**
 * 歌曲地址获取后开始播放，获取失败时同播放出错，播放下一首。已切走的歌曲不再处理。
 */
class SongPlayCallback extends ErrorRetryTask implements SongLoader.Callback {

	SongPlayCallback(PlayActivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(String url) {
		// A late reply for a song already left is dropped, so it cannot replace the newer video.
		if (song != activity.currentSong) {
			return;
		}
		activity.videoView.setVideoPath(url);
		// The index is zero-based, so the first of twelve songs shows 1/12.
		activity.songNumText.setText((activity.playManager.getCurrentIndex() + 1) + "/"
				+ activity.songCount);
	}

	@Override
	public void onFailure() {
		run();
	}
}
