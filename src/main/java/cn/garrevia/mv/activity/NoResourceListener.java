/*
 * OK button of the no-resource dialog; it inherits dismiss-then-finish from ExitOkListener.
 */
package cn.garrevia.mv.activity;

import android.app.AlertDialog;

/**
 * 频道没有资源，确认后退出播放
 */
class NoResourceListener extends ExitOkListener {

	NoResourceListener(PlayActivity activity, AlertDialog dialog) {
		super(activity, dialog);
	}
}
