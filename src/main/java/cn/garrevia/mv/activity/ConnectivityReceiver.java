/*
 * Broadcast receiver that shows a long warning toast when a connectivity broadcast reports that no
 * network is left.
 */
package cn.garrevia.mv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.garrevia.mv.utils.ToastUtil;

/**
 * 网络断开时提示
 */
class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra defaults to false, so a broadcast that lacks it stays silent.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			ToastUtil.show("网络连接已断开，请检查网络设置", true);
		}
	}
}
