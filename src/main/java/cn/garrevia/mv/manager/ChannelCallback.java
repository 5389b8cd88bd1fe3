/*
 * PlayManager.play notifies this only on song-list listeners that also implement it.
 */
package cn.garrevia.mv.manager;

public interface ChannelCallback {
	/* 频道切换时 */
	void onChannelChanged();
}
