/*
 * Hides the volume bar whenever it loses focus; gaining focus does nothing.
 */
package cn.garrevia.mv.activity;

import android.view.View;

/**
 * 音量条失去焦点时关闭
 */
class VolumeFocusListener implements View.OnFocusChangeListener {
	private final PlayActivity activity;

	VolumeFocusListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.hideVolumeBar();
		}
	}
}
