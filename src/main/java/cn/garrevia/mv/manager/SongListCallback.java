package cn.garrevia.mv.manager;

import java.util.List;

import cn.garrevia.mv.bean.Song;

/**
 * PlayManager calls onSongsLoaded and onSongsAppended from HTTP replies, and onSongChanged and
 * onLoadMore from playAt.
 */
public interface SongListCallback {
	/* 频道的歌曲已获取，失败时为空列表 */
	void onSongsLoaded(List songs);

	/* 将要播放新一首歌曲 */
	void onSongChanged(Song song);

	/* 加载更多后追加的歌曲 */
	void onSongsAppended(List songs);

	/* 播放到已加载的最后一首 */
	void onLoadMore(List songs);
}
