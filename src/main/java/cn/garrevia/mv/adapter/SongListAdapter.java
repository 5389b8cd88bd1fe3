/*
 * Adapter for the bottom song list: each Song is drawn as a plain TextView, showing only the name
 * for layout type 1 and "name - singer" otherwise, with the song PlayManager reports as current in
 * yellow and the rest in white.
 */
package cn.garrevia.mv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.garrevia.mv.bean.Song;
import cn.garrevia.mv.manager.PlayManager;

/**
 * 底部歌曲列表，正在播放的歌曲显示为黄色
 */
public class SongListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Raw list of Song, empty until setData so that getCount is 0; setData keeps the caller's list
	 * object, so later changes to it appear after the next notifyDataSetChanged.
	 */
	private List songs = new ArrayList();
	private int layoutType; // 1为只显示歌名

	public SongListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List songs, int layoutType) {
		this.songs = songs;
		this.layoutType = layoutType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and text, colour, size and padding are all set on every call
		// so that no stale state carries over.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		Song song = (Song) songs.get(position);
		text.setText(layoutType == 1 ? song.name : song.name + " - " + song.singer);
		// Identity comparison: a different Song object with the same id stays white.
		text.setTextColor(song == PlayManager.getInstance().getCurrentSong() ? Color.YELLOW
				: Color.WHITE);
		text.setTextSize(18);
		text.setPadding(24, 16, 24, 16);
		return text;
	}
}
