package cn.garrevia.mv.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import catalogue.CatalogueServer;
import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.bean.Channel;

/** Starts the catalogue stand-in and PlayActivity, and plays the remote's and the media framework's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayHarness {
	CatalogueServer server;
	ActivityController<PlayActivity> controller;
	PlayActivity activity;

	@Before
	public void startServer() throws Exception {
		server = new CatalogueServer();
		Prefs.putString("SERVER_URL", server.url).commit();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV remote
	}

	@After
	public void stopAll() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	Channel channel(int id) {
		Channel channel = new Channel();
		for (String[] row : server.channels) {
			if (Integer.parseInt(row[1]) == id) {
				channel.id = id;
				channel.name = row[2];
				channel.layoutType = Integer.parseInt(row[3]);
			}
		}
		return channel;
	}

	PlayActivity launch(int channelId, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("channel", channel(channelId)).putExtra("mode", mode);
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs the main looper until the condition holds, while background fetches finish. */
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	String videoPath() {
		return shadowOf(activity.videoView).getVideoPath();
	}

	/** Waits for the song with this counter to get its address, then prepares it as the media framework does. */
	void prepare(String counter) throws InterruptedException {
		waitFor(() -> videoPath() != null && activity.songNumText.getText().toString().equals(counter));
		shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
	}

	/** Sends a key down and up as a remote does: an arrow nobody handles moves the focus. */
	void press(int keyCode) {
		// Robolectric's activity reports only the focus it is given
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		long now = SystemClock.uptimeMillis();
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
		View focus = activity.getWindow().getDecorView().findFocus();
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
				: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
				: keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
				: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
		if (!handled && focus != null && direction != 0 && focus.focusSearch(direction) != null) {
			focus.focusSearch(direction).requestFocus(direction);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
