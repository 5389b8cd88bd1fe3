/*
 * Base click listener for the exit-dialog buttons; it holds the activity and the dialog and by
 * default only dismisses the dialog.
 */
package cn.garrevia.mv.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭对话框，留在播放界面
 */
class ExitCancelListener implements View.OnClickListener {
	/**
	 * Package-visible so subclasses can reach the activity after dismissing, for finish() or the
	 * play manager.
	 */
	final PlayActivity activity;
	private final AlertDialog dialog;

	ExitCancelListener(PlayActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
