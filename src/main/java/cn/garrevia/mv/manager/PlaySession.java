/*
 * Holds one mutable play record that callers fill in directly; commit() sends it as query
 * parameters and swaps in a fresh record.
 */
package cn.garrevia.mv.manager;

import android.net.Uri;

import cn.garrevia.mv.utils.HttpUtil;

/**
 * 当前歌曲的播放记录，切歌时提交到服务器
 */
public class PlaySession {

	public static class Record {
		public int songId;
		public String songName;
		public String singer;
		public int channelId;
		public int duration;
		public int position;
		public int action; // PlaySource.ACTION_*
	}

	private static final PlaySession instance = new PlaySession();
	public Record record = new Record();

	public static PlaySession getInstance() {
		return instance;
	}

	/**
	 * 后台提交当前记录，并开始新的记录
	 */
	public void commit() {
		// The old record is taken and replaced before the request, so writes made after commit
		// land in the new record.
		Record r = record;
		record = new Record();
		// The names are URI-encoded, and the null callback sends the request without waiting for
		// any result, as HttpUtil allows.
		HttpUtil.get("record?song=" + r.songId + "&name=" + Uri.encode(r.songName)
				+ "&singer=" + Uri.encode(r.singer) + "&channel=" + r.channelId
				+ "&duration=" + r.duration + "&position=" + r.position
				+ "&action=" + r.action, null);
	}
}
