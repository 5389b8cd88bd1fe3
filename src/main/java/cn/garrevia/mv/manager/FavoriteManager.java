/*
 * Process-wide front for FavoriteStore: init must run first, as MvApplication does, after which
 * songs are saved under PlayManager's current channel id and looked up by song id.
 */
package cn.garrevia.mv.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.garrevia.mv.bean.Channel;
import cn.garrevia.mv.bean.Song;
import cn.garrevia.mv.db.FavoriteStore;

/**
 * 收藏管理：收藏的歌曲随当前频道保存在FavoriteStore中
 */
public class FavoriteManager {
	private static final FavoriteManager instance = new FavoriteManager();
	private final List listeners = new ArrayList();
	private FavoriteStore store;

	public static FavoriteManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
		// A later call replaces the store that an earlier call created.
		instance.store = new FavoriteStore(context);
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void addSong(Song song, int mode) {
		// getChannelId reads the current channel directly, so calling this before any channel has
		// played throws NullPointerException.
		store.add(song, PlayManager.getInstance().getChannelId(), mode);
	}

	public void removeSong(int songId) {
		store.remove(songId);
	}

	public boolean isFavorite(int songId) {
		return store.contains(songId);
	}

	public void removeChannel(Channel channel) {
		// Deletes every favourite saved under that channel's id.
		store.removeChannel(channel.id);
	}
}
