/*
 * Keeps the song-number label in step with the row highlighted while the user browses, before any
 * click.
 */
package cn.garrevia.mv.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 歌曲列表中选中的歌曲显示为当前编号
 */
class SongSelectedListener implements AdapterView.OnItemSelectedListener {
	private final PlayActivity activity;

	SongSelectedListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Zero-based position: the second row of twelve shows 2/12, as the song-list test checks.
		activity.songNumText.setText((position + 1) + "/" + activity.songCount);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
