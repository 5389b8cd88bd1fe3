/*
 * Exit-dialog button that inherits ExitOkListener unchanged: dismiss the dialog, then finish the
 * activity.
 */
package cn.garrevia.mv.activity;

import android.app.AlertDialog;

/**
 * 懒人模式下退出应用
 */
class ExitAppListener extends ExitOkListener {

	ExitAppListener(PlayActivity activity, AlertDialog dialog) {
		super(activity, dialog);
	}
}
