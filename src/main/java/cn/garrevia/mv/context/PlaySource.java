/*
 * Constants for the action field of a play record, plus the channel id used for the singer view.
 */
package cn.garrevia.mv.context;

/**
 * 播放记录的动作，以及临时频道的编号
 */
public class PlaySource {
	public static final int ACTION_PLAY = 1; // 完整播放
	public static final int ACTION_SKIP = 2; // 手动切歌
	public static final int ACTION_ERROR = 3; // 播放出错
	public static final int CHANNEL_SINGER = -1; // 看TA的歌临时频道
}
