/*
 * Drives PlayActivity by hand. It launches the channel and mode given as system properties. Each
 * token in START plus the comma-separated keys then fires a VideoView listener, sends a
 * lost-connectivity broadcast or presses a key. After each token it lets the main looper and
 * background fetches run, prepares any newly set video and prints one line describing the screen.
 * At the end it prints the server's records and saves a screenshot.
 */
package cn.garrevia.mv.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.garrevia.mv.R;

/**
 * The start command, not part of the test run: plays -Dchannel in -Dmode against the catalogue
 * stand-in, presses -Dkeys (KeyEvent names less KEYCODE_, or COMPLETE, ERROR, OFFLINE, WAIT),
 * prints what the screen shows after each and saves target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class Start extends PlayHarness {
	@Test
	public void start() throws Exception {
		launch(Integer.getInteger("channel", 1), Integer.getInteger("mode", -1));
		// START is put first so that the screen right after launch is printed. With no keys,
		// "START,".split(",") gives only START, because split drops trailing empty strings.
		for (String key : ("START," + System.getProperty("keys", "")).split(",")) {
			if (key.equals("COMPLETE")) {
				shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
			} else if (key.equals("ERROR")) {
				shadowOf(activity.videoView).getOnErrorListener().onError(null, 1, 0);
			} else if (key.equals("OFFLINE")) {
				activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
						.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
			} else if (!key.equals("START") && !key.equals("WAIT")) {
				// KeyEvent turns a name it does not know into KEYCODE_UNKNOWN. press still sends
				// that code, but its arrow offset is negative, so it never moves the focus.
				press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
			}
			// the looper's clock keeps time while background fetches run; a newly set video is prepared
			for (long end = System.currentTimeMillis() + (key.equals("WAIT") ? 11000 : 1500);
					System.currentTimeMillis() < end; Thread.sleep(10)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				// prepareVideo clears the shadow's path, so each address the activity sets is
				// prepared once rather than on every 10 ms step.
				if (videoPath() != null && !activity.isFinishing()) {
					prepareVideo();
				}
			}
			System.out.println(key + ": " + screen());
		}
		System.out.println("records sent: " + server.records);
		View root = activity.getWindow().getDecorView();
		// The 960x540 dp qualifier sets the decor view's size, and NATIVE graphics mode lets draw
		// fill real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private String screen() {
		String s = text(R.id.tv_play_channel_name) + " " + text(R.id.tv_play_song_num) + " "
				+ video + (activity.videoView.isPlaying() ? " playing" : " paused") + " open:";
		for (int id : new int[] { R.id.rl_menu, R.id.ll_ajust_volume, R.id.rl_song_list,
				R.id.fl_play_channel_container, R.id.rl_operation_tips, R.id.iv_play,
				R.id.waiting_progress_bar }) {
			s += visible(id) ? " " + activity.getResources().getResourceEntryName(id) : "";
		}
		// A focused view with no id (NO_ID is -1) prints as its toString, and no focus prints as
		// null.
		View focus = activity.getWindow().getDecorView().findFocus();
		return s + " love:" + text(R.id.tv_menu_love) + " order:" + text(R.id.tv_menu_random)
				+ " volume:" + text(R.id.tv_volume) + " focus:" + (focus == null || focus.getId() < 0
						? focus : activity.getResources().getResourceEntryName(focus.getId()))
				+ " dialog:" + dialogPrompt() + " toast:" + ShadowToast.getTextOfLatestToast()
				+ (activity.isFinishing() ? " finished" : "");
	}
}
