/*
 * Sets up Prefs, ToastUtil's context and FavoriteManager's database helper at process start, so
 * later static calls find them ready.
 */
package cn.garrevia.mv;

import android.app.Application;

import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.manager.FavoriteManager;
import cn.garrevia.mv.utils.ToastUtil;

public class MvApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Prefs.init(this);
		ToastUtil.init(this);
		FavoriteManager.init(this);
	}
}
