package cn.garrevia.mv.activity;

import cn.garrevia.mv.bean.Song;
import cn.garrevia.mv.manager.SongLoader;

/**
 * 歌曲地址获取后开始播放，获取失败时播放下一首。已切走的歌曲不再处理。
 */
class SongPlayCallback implements SongLoader.Callback {
	private final PlayActivity activity;
	private final Song song;

	SongPlayCallback(PlayActivity activity) {
		this.activity = activity;
		this.song = activity.currentSong;
	}

	@Override
	public void onSuccess(String url) {
		if (song != activity.currentSong) {
			return;
		}
		activity.videoView.setVideoPath(url);
		activity.songNumText.setText((activity.playManager.getCurrentIndex() + 1) + "/"
				+ activity.songCount);
	}

	@Override
	public void onFailure() {
		if (song == activity.currentSong) {
			activity.playNext();
		}
	}
}
