/*
 * Serializable song record holding the server id, title and singer.
 */
package cn.garrevia.mv.bean;

import java.io.Serializable;

/**
 * 歌曲
 */
public class Song implements Serializable {
	public int id;
	public String name;
	public String singer;
}
