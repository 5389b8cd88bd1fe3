/*
 * SQLite helper for favorite.db, with one table that stores a song id together with the channel id
 * and mode it was saved under. The table has no key, so adding a song twice stores two rows, and
 * contains() and remove() then treat them together. removeChannel deletes every favourite saved
 * under one channel, whatever the song.
 */
package cn.garrevia.mv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.garrevia.mv.bean.Song;

/**
 * 收藏的歌曲，每首记下收藏时的频道和模式
 */
public class FavoriteStore extends SQLiteOpenHelper {

	public FavoriteStore(Context context) {
		super(context, "favorite.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite (song_id INTEGER, channel_id INTEGER, mode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens a short-lived helper, runs the lookup and closes it in finally, so callers such as the
	 * tests need no instance.
	 */
	public static boolean isFavorite(int songId, Context context) {
		FavoriteStore store = new FavoriteStore(context);
		try {
			return store.contains(songId);
		} finally {
			store.close();
		}
	}

	public boolean contains(int songId) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT 1 FROM favorite WHERE song_id = ?", new String[] { String.valueOf(songId) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void add(Song song, int channelId, int mode) {
		ContentValues values = new ContentValues();
		values.put("song_id", song.id);
		values.put("channel_id", channelId);
		values.put("mode", mode);
		getWritableDatabase().insert("favorite", null, values);
	}

	public void remove(int songId) {
		getWritableDatabase().delete("favorite", "song_id = ?",
				new String[] { String.valueOf(songId) });
	}

	/**
	 * The empty-channel test relies on this: favourites under other channels stay.
	 */
	public void removeChannel(int channelId) {
		getWritableDatabase().delete("favorite", "channel_id = ?",
				new String[] { String.valueOf(channelId) });
	}
}
