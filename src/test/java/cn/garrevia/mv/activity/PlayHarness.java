package cn.garrevia.mv.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import catalogue.CatalogueServer;
import cn.common.lib.prefs.Prefs;
import cn.garrevia.mv.R;
import cn.garrevia.mv.bean.Channel;

/** Starts the catalogue stand-in and PlayActivity, and plays the remote's and the media framework's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayHarness {
	CatalogueServer server;
	ActivityController<PlayActivity> controller;
	PlayActivity activity;
	String video; // the address last prepared

	@Before
	public void startServer() throws Exception {
		server = new CatalogueServer();
		// Set before launch so the activity fetches from this server's port.
		Prefs.putString("SERVER_URL", server.url).commit();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV remote
	}

	@After
	public void stopAll() throws InterruptedException {
		Thread.sleep(200); // fetches still on their way land in this test
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the test never launched.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * Takes the channel from the catalogue row with that id; an id not listed leaves it at its
	 * defaults.
	 */
	void launch(int channelId, int mode) {
		Channel channel = new Channel();
		for (String[] row : server.channels) {
			if (row[1].equals(String.valueOf(channelId))) {
				channel.id = channelId;
				channel.name = row[2];
				channel.layoutType = Integer.parseInt(row[3]);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("channel", channel).putExtra("mode", mode);
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		activity = controller.get();
	}

	/** Runs the main looper until the condition holds, while background fetches finish. */
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A condition already true returns without idling; the sleep lets fetch threads progress;
		// past 5 s the test fails.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	String videoPath() {
		return shadowOf(activity.videoView).getVideoPath();
	}

	/** Prepares the video last set, as the media framework does, and forgets it so that the next one is seen. */
	void prepareVideo() {
		video = videoPath();
		// The shadow keeps the last path; clearing its field, found by name, makes videoPath()
		// null until the activity sets another.
		ReflectionHelpers.setField(shadowOf(activity.videoView), "path", null);
		shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
	}

	/** Waits for the song's address in the stored quality, then prepares it. */
	void prepare(String songId) throws InterruptedException {
		String address = server.address(songId, Prefs.getInt("MV_QUALITY", 0));
		waitFor(() -> address.equals(videoPath()));
		prepareVideo();
	}

	/** Sends a key down and up as a remote does, to a dialog that shows: an arrow that nothing handles moves the focus. */
	void press(int keyCode) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be dismissed, so keys go to it only while it shows.
		Window.Callback target = dialog != null && dialog.isShowing() ? dialog : activity;
		View root = (target == dialog ? dialog.getWindow() : activity.getWindow()).getDecorView();
		shadowOf(activity).setCurrentFocus(root.findFocus()); // Robolectric's activity reports only the focus it is given
		boolean handled = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// DPAD_UP to DPAD_RIGHT are consecutive: DPAD_LEFT (21) less DPAD_UP (19) is 2,
		// FOCUS_LEFT; other keys fall outside 0 to 3.
		int arrow = keyCode - KeyEvent.KEYCODE_DPAD_UP; // UP, DOWN, LEFT, RIGHT
		View focus = root.findFocus();
		// Focus moves only when the down event went unhandled.
		View next = handled || arrow < 0 || arrow > 3 || focus == null ? null : focus.focusSearch(
				new int[] { View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT }[arrow]);
		if (next != null) {
			next.requestFocus();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The prompt of the dialog that shows, or null. */
	String dialogPrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView prompt = dialog == null ? null : dialog.findViewById(R.id.tvPlayControllerExitPrompt);
		// A showing dialog without the prompt view goes by this name.
		return dialog == null || !dialog.isShowing() ? null
				: prompt == null ? "exit_lazy_dialog" : prompt.getText().toString();
	}

	void clickInDialog(int id) {
		// Takes the latest dialog even if dismissed; none, or no such view, throws.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
