/*
 * Passes seek-bar moves on to the activity's setVolume, but only moves made by the user.
 */
package cn.garrevia.mv.activity;

import android.widget.SeekBar;

/**
 * 用户拖动音量条时设置音量
 */
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
	private final PlayActivity activity;

	VolumeChangeListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A setProgress call from code reports fromUser as false and is ignored here, so a value
		// the code set itself is not applied again.
		if (fromUser) {
			activity.setVolume(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
