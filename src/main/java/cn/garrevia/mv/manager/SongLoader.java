/*
 * Looks up one song's play URL at the saved MV_QUALITY and reports the first field of the first
 * reply row.
 */
package cn.garrevia.mv.manager;

import java.util.List;

import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.utils.HttpUtil;

/**
 * 按当前画质（MV_QUALITY：0为高清，1为普通）获取歌曲的播放地址
 */
public class SongLoader {

	public interface Callback {
		void onSuccess(String url);

		void onFailure();
	}

	public void load(int songId, final Callback callback) {
		HttpUtil.get("address?song=" + songId + "&quality=" + Prefs.getInt("MV_QUALITY", 0),
				new HttpUtil.Callback() {
					@Override
					public void onResult(List<String[]> rows) {
						// A failed request (null) and an empty reply both count as failure; extra
						// rows and fields are ignored.
						if (rows == null || rows.isEmpty()) {
							callback.onFailure();
						} else {
							callback.onSuccess(rows.get(0)[0]);
						}
					}
				});
	}
}
