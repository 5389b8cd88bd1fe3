/*
 * Serializable channel record; toString returns the name, so an ArrayAdapter lists and filters
 * channels by name.
 */
package cn.garrevia.mv.bean;

import java.io.Serializable;

/**
 * 视频频道
 */
public class Channel implements Serializable {
	public int id;
	public String name;
	public int layoutType; // 歌曲列表样式，1为只显示歌名

	@Override
	public String toString() {
		return name;
	}
}
