/*
 * Runs every GET on a TaskScheduler, reads the UTF-8 reply line by line, splits each non-empty
 * line on tabs and hands the rows to the callback through a main-looper Handler. Any IOException
 * turns the whole result into null, even after some rows were read.
 */
package cn.garrevia.mv.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.common.lib.prefs.Prefs;
import cn.common.lib.task.TaskScheduler;

/**
 * 向曲库服务器发送GET请求。服务器按行返回数据，每行的字段以制表符分隔。
 */
public class HttpUtil {

	public interface Callback {
		/* 在主线程回调，请求失败时rows为null */
		void onResult(List<String[]> rows);
	}

	private static final TaskScheduler scheduler = new TaskScheduler();

	/**
	 * 后台请求服务器地址（Prefs中的SERVER_URL）下的path
	 *
	 * @param callback
	 *            可为null，只发送不关心结果
	 */
	public static void get(String path, final Callback callback) {
		// SERVER_URL is read at call time, so a changed setting applies to the next request; path
		// must already carry any encoded query.
		final String url = Prefs.getString("SERVER_URL", "http://localhost:8080") + "/" + path;
		scheduler.execute(new Runnable() {
			@Override
			public void run() {
				List<String[]> rows = new ArrayList<String[]>();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							new URL(url).openStream(), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						// Blank lines are skipped, so an empty reply gives an empty list rather
						// than null.
						if (line.length() > 0) {
							// String.split drops trailing empty fields, so a row that ends in a
							// tab has fewer columns.
							rows.add(line.split("\t"));
						}
					}
					reader.close();
				} catch (IOException e) {
					rows = null;
				}
				// Copied to a final local because the anonymous Runnable can capture only final
				// variables.
				final List<String[]> result = rows;
				// With no callback the reply is still read in full, but nothing is posted.
				if (callback != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(result);
						}
					});
				}
			}
		});
	}
}
