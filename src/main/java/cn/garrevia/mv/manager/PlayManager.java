/*
 * Singleton holding the playing channel, its song list and the current index. play() resets all
 * state, tells channel listeners, fetches the list and starts at index 0; apart from that reset,
 * only playAt changes the index, firing onSongChanged and, at the last loaded song, onLoadMore,
 * which a listener may answer with loadMore() to append the next page. next() and previous() only
 * choose an index and leave the move to playAt, returning false past either end.
 */
package cn.garrevia.mv.manager;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.bean.Channel;
import cn.garrevia.mv.bean.Song;
import cn.garrevia.mv.utils.HttpUtil;

/**
 * 视频播放管理类：当前频道、歌曲列表和播放位置
 */
public class PlayManager {
	private static final PlayManager instance = new PlayManager();
	/**
	 * Listeners run in registration order on the calling thread; HTTP replies call them on the
	 * main thread.
	 */
	private final List<SongListCallback> listeners = new ArrayList<SongListCallback>();
	private final Random random = new Random();
	private Channel channel;
	private int mode;
	private List songs = new ArrayList();
	private int index;
	private Song currentSong;
	private int page; // 模式3已加载的页

	public static PlayManager getInstance() {
		return instance;
	}

	public void addListener(SongListCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(SongListCallback listener) {
		listeners.remove(listener);
	}

	/**
	 * 播放频道：模式7为歌手的歌，模式3分页加载
	 */
	public void play(int mode, Channel channel) {
		this.mode = mode;
		this.channel = channel;
		// A new list object, so a list handed to listeners earlier is not cleared.
		songs = new ArrayList();
		index = 0;
		currentSong = null;
		page = 0;
		for (SongListCallback listener : listeners) {
			if (listener instanceof ChannelCallback) {
				((ChannelCallback) listener).onChannelChanged();
			}
		}
		// Mode 7 queries by the URL-encoded singer name; any other mode queries by channel id, and
		// mode 3 also asks for page 0.
		String path = mode == 7 ? "songs?singer=" + Uri.encode(channel.name)
				: "songs?channel=" + channel.id + (mode == 3 ? "&page=0" : "");
		HttpUtil.get(path, new HttpUtil.Callback() {
			@Override
			public void onResult(List<String[]> rows) {
				// On failure rows is null and toSongs yields an empty list; listeners still get
				// onSongsLoaded with it, and playAt(0) then returns false without changing the
				// song.
				songs = toSongs(rows);
				for (SongListCallback listener : listeners) {
					listener.onSongsLoaded(songs);
				}
				playAt(0);
			}
		});
	}

	/**
	 * 加载下一页，追加到当前歌曲列表
	 */
	public void loadMore() {
		// page is pre-incremented: after play() requested page 0, the first call asks for page 1
		// and the next for page 2.
		HttpUtil.get("songs?channel=" + channel.id + "&page=" + (++page),
				new HttpUtil.Callback() {
					@Override
					public void onResult(List<String[]> rows) {
						List more = toSongs(rows);
						// Appends to the live list, so a listener that kept the list from
						// onSongsLoaded sees it grow; an empty or failed page adds nothing but
						// still notifies.
						songs.addAll(more);
						for (SongListCallback listener : listeners) {
							listener.onSongsAppended(more);
						}
					}
				});
	}

	private static List toSongs(List<String[]> rows) {
		List songs = new ArrayList();
		if (rows != null) {
			for (String[] row : rows) {
				Song song = new Song();
				// Each row needs three tab fields, id, name and singer; a bad id throws
				// NumberFormatException.
				song.id = Integer.parseInt(row[0]);
				song.name = row[1];
				song.singer = row[2];
				songs.add(song);
			}
		}
		return songs;
	}

	/**
	 * 下一首，随机播放时为另一首随机的歌曲
	 *
	 * @return 没有下一首时为false
	 */
	public boolean next() {
		// Random order applies only with more than one song; otherwise it falls back to index + 1.
		if (Prefs.getInt("PLAY_RANDOM", 0) == 1 && songs.size() > 1) {
			// Drawing from size-1 slots and shifting past the current index never picks the
			// current song: with 5 songs and index 2, i of 0 to 3 maps to 0, 1, 3 and 4.
			int i = random.nextInt(songs.size() - 1);
			return playAt(i < index ? i : i + 1);
		}
		// In sequential order this returns false at the last song.
		return playAt(index + 1);
	}

	public boolean previous() {
		return playAt(index - 1);
	}

	public boolean playAt(int i) {
		// An out-of-range index, including -1 from previous() at the first song, leaves all state
		// untouched.
		if (i < 0 || i >= songs.size()) {
			return false;
		}
		index = i;
		currentSong = (Song) songs.get(i);
		for (SongListCallback listener : listeners) {
			listener.onSongChanged(currentSong);
			// Reaching the last loaded song asks each listener for more; with 5 songs, playAt(4)
			// triggers it.
			if (i == songs.size() - 1) {
				listener.onLoadMore(songs);
			}
		}
		return true;
	}

	public Channel getCurrentChannel() {
		return channel;
	}

	public int getChannelId() {
		// Throws NullPointerException before the first play().
		return channel.id;
	}

	public int getMode() {
		return mode;
	}

	public Song getCurrentSong() {
		return currentSong;
	}

	public int getCurrentIndex() {
		return index;
	}
}
