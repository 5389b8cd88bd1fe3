package cn.garrevia.mv.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garrevia.mv.R;

/**
 * The start command, not part of the test run: plays -Dchannel in -Dmode against the catalogue
 * stand-in, presses -Dkeys (KeyEvent names without KEYCODE_, or COMPLETE, ERROR, OFFLINE, WAIT),
 * prints what the screen shows and saves target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class Start extends PlayHarness {
	private String prepared;

	@Test
	public void start() throws Exception {
		launch(Integer.parseInt(System.getProperty("channel", "1")),
				Integer.parseInt(System.getProperty("mode", "-1")));
		settle(1500);
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.isEmpty()) {
				continue;
			} else if (key.equals("COMPLETE")) {
				shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
			} else if (key.equals("ERROR")) {
				shadowOf(activity.videoView).getOnErrorListener().onError(null, 1, 0);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			} else if (key.equals("OFFLINE")) {
				activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
						.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
			} else if (key.equals("WAIT")) {
				settle(11000);
			} else {
				press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
			}
			settle(1500);
			System.out.println("after " + key + ": " + screen());
		}
		System.out.println(screen());
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	/** Lets the looper and background fetches run; a newly set video is prepared as the media framework would. */
	private void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (videoPath() != null && !videoPath().equals(prepared) && !activity.isFinishing()) {
				prepared = videoPath();
				shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
			}
			Thread.sleep(20);
		}
	}

	private String screen() {
		StringBuilder s = new StringBuilder();
		s.append("channel=").append(text(R.id.tv_play_channel_name))
				.append(" counter=").append(text(R.id.tv_play_song_num))
				.append(" video=").append(videoPath())
				.append(activity.videoView.isPlaying() ? " playing" : " not-playing");
		int[] overlays = { R.id.rl_menu, R.id.ll_ajust_volume, R.id.rl_song_list,
				R.id.fl_play_channel_container, R.id.rl_operation_tips, R.id.iv_play,
				R.id.waiting_progress_bar, R.id.progress_bar_loading };
		s.append(" open=[");
		for (int id : overlays) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				s.append(' ').append(activity.getResources().getResourceEntryName(id));
			}
		}
		s.append(" ] love=").append(text(R.id.tv_menu_love))
				.append(" order=").append(text(R.id.tv_menu_random))
				.append(" volume=").append(text(R.id.tv_volume));
		View focus = activity.getWindow().getDecorView().findFocus();
		s.append(" focus=").append(focus == null || focus.getId() == View.NO_ID ? focus
				: activity.getResources().getResourceEntryName(focus.getId()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView prompt = dialog.findViewById(R.id.tvPlayControllerExitPrompt);
			s.append(" dialog=").append(prompt == null ? "exit_lazy_dialog" : prompt.getText());
		}
		return s.append(" toast=").append(ShadowToast.getTextOfLatestToast())
				.append(activity.isFinishing() ? " finished" : "").toString();
	}

	private CharSequence text(int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
