/*
 * Item click on the song list: it saves the playback position and a skip action into the session
 * record, jumps to the clicked row's index and closes the list.
 */
package cn.garrevia.mv.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.garrevia.mv.context.PlaySource;
import cn.garrevia.mv.manager.PlaySession;

/**
 * 点击歌曲列表中的歌曲，切换播放
 */
class SongClickListener implements AdapterView.OnItemClickListener {
	private final PlayActivity activity;

	SongClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Written before playAt, so the position still belongs to the song being left and not to
		// the newly chosen one.
		PlaySession.getInstance().record.position = activity.videoView.getCurrentPosition();
		PlaySession.getInstance().record.action = PlaySource.ACTION_SKIP;
		activity.playManager.playAt(position);
		activity.hideSongList();
	}
}
