/*
 * Confirm button for exit-style dialogs: it dismisses the dialog first, then finishes the
 * activity; ExitAppListener and NoResourceListener reuse it unchanged.
 */
package cn.garrevia.mv.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭对话框并退出播放
 */
class ExitOkListener extends ExitCancelListener {

	ExitOkListener(PlayActivity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		activity.finish();
	}
}
