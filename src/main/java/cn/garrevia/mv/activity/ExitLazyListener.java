/*
 * Dismisses the dialog, stores IS_LAZY_MODE as false, tells the user, then restarts the current
 * channel with mode -1 instead of leaving the screen.
 */
package cn.garrevia.mv.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.utils.ToastUtil;

/**
 * 退出懒人模式，按普通模式继续播放当前频道
 */
class ExitLazyListener extends ExitCancelListener {

	ExitLazyListener(PlayActivity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Prefs.putBoolean("IS_LAZY_MODE", false).commit();
		ToastUtil.show("您已退出懒人模式", false);
		// The lazy-mode test checks that getMode() reports -1 after this call.
		activity.playManager.play(-1, activity.playManager.getCurrentChannel());
	}
}
